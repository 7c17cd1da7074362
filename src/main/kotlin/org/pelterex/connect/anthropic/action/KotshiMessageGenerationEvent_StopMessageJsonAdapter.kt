/*
 * Writes the StopMessage singleton as an object holding only type "message_stop". On read it
 * accepts any object, discards its contents and returns the singleton; null passes through in both
 * directions.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMessageGenerationEvent_StopMessageJsonAdapter : NamedJsonAdapter<MessageGenerationEvent.StopMessage>("KotshiJsonAdapter(MessageGenerationEvent.StopMessage)") {
    override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.StopMessage?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("message_stop")
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MessageGenerationEvent.StopMessage? {
        // Any token other than null or an object, for example a bare string, throws with the
        // current reader path.
        when (reader.peek()) {
            JsonReader.Token.NULL -> return reader.nextNull<MessageGenerationEvent.StopMessage>()
            JsonReader.Token.BEGIN_OBJECT -> {
                // Consumes the whole object, nested values included, so the reader ends up just
                // past it.
                reader.skipValue()
                return MessageGenerationEvent.StopMessage
            }
            else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
        }
    }
}
