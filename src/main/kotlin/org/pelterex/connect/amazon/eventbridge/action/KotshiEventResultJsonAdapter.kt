/*
 * Reads and writes EventResult as a JSON object with keys EventId, ErrorCode and ErrorMessage,
 * where each key may be absent. fromJson records which keys it saw in a bit mask. When all three
 * appear it calls the ordinary constructor. Otherwise it calls Kotlin's default-argument
 * constructor through reflection, so absent keys take the defaults declared on EventResult. That
 * constructor is cached in a volatile field after the first lookup.
 */
package org.pelterex.connect.amazon.eventbridge.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.EventId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.io.IOException
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
public class KotshiEventResultJsonAdapter(moshi: Moshi) : NamedJsonAdapter<EventResult>("KotshiJsonAdapter(EventResult)") {
    private val eventIdAdapter: JsonAdapter<EventId?> = moshi.adapter(EventId::class.java, emptySet(), "EventId")
    
    /**
     * Indices 0, 1 and 2 match bits 1, 2 and 4 of the mask used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EventId", "ErrorCode", "ErrorMessage")
    
    /**
     * Null until a payload lacking some key is first read; concurrent first reads may each do the
     * lookup and store it.
     */
    @Volatile
    private var constructorRef: Constructor<EventResult>? = null
    
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: EventResult?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("EventId")
        eventIdAdapter.toJson(writer, value.eventId)
        writer.name("ErrorCode")
        writer.value(value.errorCode)
        writer.name("ErrorMessage")
        writer.value(value.errorMessage)
        writer.endObject()
    }
    
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): EventResult? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<EventResult>()
        }
        // All bits start set; each key seen clears its bit, and a set bit later tells the
        // default-argument constructor to use the declared default for that parameter.
        var mask0 = -1
        var eventIdValue: EventId? = null
        var errorCodeValue: String? = null
        var errorMessageValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    eventIdValue = eventIdAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        errorCodeValue = reader.nextString()
                    }
                    // The bit is cleared even for an explicit null, so ErrorCode: null passes null
                    // to the constructor instead of the declared default.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        errorMessageValue = reader.nextString()
                    }
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2 and 4 cleared is -8, meaning every key was present. Example: only
        // EventId present gives -1 and not 1, which is -2; bits 2 and 4 remain set, so ErrorCode
        // and ErrorMessage get their defaults.
        return if (mask0 == -8) {
            EventResult(
                eventId = eventIdValue,
                errorCode = errorCodeValue,
                errorMessage = errorMessageValue
            )
        } else {
            // Some properties were absent: use the synthetic constructor that applies their defaults
            if (constructorRef == null) {
                constructorRef = EventResult::class.java.getDeclaredConstructor(EventId::class.java, String::class.java, String::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
            }
            // The trailing null fills the marker parameter that the default-argument constructor
            // requires.
            constructorRef!!.newInstance(eventIdValue, errorCodeValue, errorMessageValue, mask0, null)
        }
    }
}
