/*
 * Maps the Unknown event to and from an object with one string field, "raw". Reading collects
 * "raw" and skips every other key. Once the object is closed, it throws JsonDataException if "raw"
 * was absent or null. Writing emits only "raw", with no "type" key.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMessageGenerationEvent_UnknownJsonAdapter() : NamedJsonAdapter<MessageGenerationEvent.Unknown>("KotshiJsonAdapter(MessageGenerationEvent.Unknown)") {
    private val options: JsonReader.Options = JsonReader.Options.of("raw")

    override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.Unknown?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("raw").value(value.raw)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MessageGenerationEvent.Unknown? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageGenerationEvent.Unknown>()
        }

        // Stays null until a non-null "raw" value is read; if "raw" appears twice, the last value
        // wins.
        var raw: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is skipped, so it counts the same as a missing key and
                    // triggers the error below.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                        continue
                    }
                    raw = reader.nextString()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The builder is created only when a required property fails; here "raw" is the only one
        // checked.
        var errorBuilder: StringBuilder? = null
        if (raw == null) {
            errorBuilder = errorBuilder.appendNullableError("raw")
        }
        errorBuilder?.let {
            // The reader path is appended so the thrown message shows where in the document the
            // object sat.
            it.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(it.toString())
        }

        // The !! cannot fail here, because a null raw has already thrown above.
        return MessageGenerationEvent.Unknown(
            raw = raw!!,
        )
    }
}
