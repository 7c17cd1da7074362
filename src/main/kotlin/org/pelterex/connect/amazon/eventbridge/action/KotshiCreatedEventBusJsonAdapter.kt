/*
 * Converts a CreatedEventBus to and from a JSON object with the single key EventBusArn, handing
 * the ARN value itself to the adapter the supplied Moshi resolves for ARN. toJson writes JSON null
 * for a null value and otherwise a one-key object; fromJson reads null as null, skips any other
 * keys, and throws JsonDataException when EventBusArn is absent or null.
 */
package org.pelterex.connect.amazon.eventbridge.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.io.IOException

@InternalKotshiApi
public class KotshiCreatedEventBusJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreatedEventBus>("KotshiJsonAdapter(CreatedEventBus)") {
    /**
     * Looked up once in the constructor, so Moshi must already be able to adapt ARN when this
     * adapter is built; the name argument only labels lookup errors.
     */
    private val eventBusArnAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "EventBusArn")
    
    /**
     * Lets selectName return 0 for EventBusArn and -1 for any other key without building a string
     * for known names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EventBusArn")
    
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: CreatedEventBus?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("EventBusArn")
        eventBusArnAdapter.toJson(writer, value.eventBusArn)
        writer.endObject()
    }
    
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CreatedEventBus? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<CreatedEventBus>()
        }
        var eventBusArnValue: ARN? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventBusArnValue = eventBusArnAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // An absent key and an explicit JSON null both leave the value null, so both fail here
        // with a message naming the key and the reader path.
        if (eventBusArnValue == null) {
            errorBuilder = errorBuilder.appendNullableError("EventBusArn")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // The non-null assertion cannot fail, because a null value has already thrown above.
        return CreatedEventBus(
            eventBusArn = eventBusArnValue!!
        )
    }
}
