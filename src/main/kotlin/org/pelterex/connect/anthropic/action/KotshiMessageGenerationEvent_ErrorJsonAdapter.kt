/*
 * Converts MessageGenerationEvent.Error to and from a JSON object with a fixed "type": "error" tag
 * and a nested "error" detail. Both directions pass the detail through errorAdapter. fromJson
 * matches keys by their index in options, skips unknown keys, and throws when no detail was read.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMessageGenerationEvent_ErrorJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageGenerationEvent.Error>("KotshiJsonAdapter(MessageGenerationEvent.Error)") {
    private val errorAdapter: JsonAdapter<ErrorDetail> = moshi.adapter(ErrorDetail::class.java, emptySet(), "error")

    /**
     * selectName returns 0 for "error", 1 for "type" and -1 for any other name, which is what the
     * when branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "type")

    override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.Error?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // The tag is written first and is always "error". It does not come from the value.
        writer.name("type").value("error")
        writer.name("error")
        errorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MessageGenerationEvent.Error? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageGenerationEvent.Error>()
        }

        // Stays null unless an "error" key is read and its adapter returns a value.
        var error: ErrorDetail? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> error = errorAdapter.fromJson(reader)

                // The parent adapter has already chosen this subtype by "type", so the value is
                // read and dropped without being checked.
                1 -> reader.nextString()

                -1 -> {
                    // Both calls are needed: the name is dropped first, then the whole value,
                    // nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var errorBuilder: StringBuilder? = null
        // A missing or null "error" throws JsonDataException naming the field and reader path, so
        // an Error is never built with a null detail.
        if (error == null) {
            errorBuilder = errorBuilder.appendNullableError("error")
        }
        errorBuilder?.let {
            it.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(it.toString())
        }

        // The throw above has already ruled out null, so the !! cannot fail here.
        return MessageGenerationEvent.Error(
            error = error!!,
        )
    }
}
