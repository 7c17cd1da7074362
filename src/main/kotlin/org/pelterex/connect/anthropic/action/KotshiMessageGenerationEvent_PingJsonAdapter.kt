/*
 * Maps the singleton MessageGenerationEvent.Ping to and from JSON with Moshi. A non-null value is
 * written as {"type":"ping"}. Reading skips the whole object, including its type, and returns the
 * shared Ping object.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMessageGenerationEvent_PingJsonAdapter :
    NamedJsonAdapter<MessageGenerationEvent.Ping>("KotshiJsonAdapter(MessageGenerationEvent.Ping)") {

    public override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.Ping?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            writer.name("type").value("ping")
            writer.endObject()
        }
    }

    public override fun fromJson(reader: JsonReader): MessageGenerationEvent.Ping? {
        // Any token other than null or an object start, such as a string or an array, raises a
        // JsonDataException that names the token and the reader path.
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull()
            JsonReader.Token.BEGIN_OBJECT -> {
                // skipValue consumes the entire object, nested values included, and leaves the
                // reader past its closing brace.
                reader.skipValue()
                MessageGenerationEvent.Ping
            }
            else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
        }
    }
}
