/*
 * Converts the content_block_stop event, which carries only a numeric index, to and from JSON.
 * Writing emits the fixed type tag and then the index. Reading accepts the fields in any order,
 * skips unknown names and consumes the type value without checking it.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMessageGenerationEvent_StopJsonAdapter : NamedJsonAdapter<MessageGenerationEvent.Stop>("KotshiJsonAdapter(MessageGenerationEvent.Stop)") {

    private val options: JsonReader.Options = JsonReader.Options.of("index", "type")

    override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.Stop?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("type").value("content_block_stop")
        writer.name("index").value(value.index)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MessageGenerationEvent.Stop? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // This 0L is only a placeholder because 0 is itself a valid index. The index_isSet flag,
        // not this value, records whether the field was actually read.
        var _index: Long = 0L
        var index_isSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is skipped without setting the flag, so {"index":null} fails the
                    // same way as an object with no index at all.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // nextLong throws if the value is not an integer that fits in a Long, for
                        // example 1.5 or "abc".
                        _index = reader.nextLong()
                        index_isSet = true
                    }
                }
                1 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // Only the flag is checked, so an explicit {"index":0} passes this check while a missing
        // index fails.
        if (!index_isSet) {
            errorBuilder = errorBuilder.appendNullableError("index")
        }
        errorBuilder?.let { error ->
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        return MessageGenerationEvent.Stop(
            index = _index
        )
    }

}
