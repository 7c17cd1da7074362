/*
 * Converts a DeleteEventBus to and from a JSON object whose only key is Name, delegating the value
 * to Moshi's adapter for EventBusName. Writing turns a null value into JSON null. Reading returns
 * null for JSON null, ignores unknown keys, and rejects an object whose Name is missing or null
 * with JsonDataException.
 */
package org.pelterex.connect.amazon.eventbridge.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.EventBusName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.io.IOException

@InternalKotshiApi
public class KotshiDeleteEventBusJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteEventBus>("KotshiJsonAdapter(DeleteEventBus)") {
    /**
     * Fetched once at construction, so an adapter for EventBusName must be registered with this
     * Moshi before the adapter is created.
     */
    private val nameAdapter: JsonAdapter<EventBusName> = moshi.adapter(EventBusName::class.java, emptySet(), "Name")
    
    /**
     * selectName yields 0 for Name; anything else gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name")
    
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: DeleteEventBus?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Name")
        nameAdapter.toJson(writer, value.name)
        writer.endObject()
    }
    
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DeleteEventBus? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<DeleteEventBus>()
        }
        var nameValue: EventBusName? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> nameValue = nameAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Missing and explicit null Name are treated alike: both reach this error, and the message
        // ends with the reader path.
        if (nameValue == null) {
            errorBuilder = errorBuilder.appendNullableError("Name")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // Safe to assert non-null here only because the null case threw just above.
        return DeleteEventBus(
            name = nameValue!!
        )
    }
}
