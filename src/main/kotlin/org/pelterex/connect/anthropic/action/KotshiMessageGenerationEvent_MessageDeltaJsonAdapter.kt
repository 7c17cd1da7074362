/*
 * Converts MessageGenerationEvent.MessageDelta to and from JSON with Moshi and hands the nested
 * delta object to a MessageDeltaContent adapter fetched once at construction. Writing emits a
 * fixed "type" of "message_delta" followed by delta. Reading accepts fields in any order and
 * ignores unknown names and the type value. It fails with a JsonDataException carrying the reader
 * path when delta is missing or null.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiMessageGenerationEvent_MessageDeltaJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<MessageGenerationEvent.MessageDelta>("KotshiJsonAdapter(MessageGenerationEvent.MessageDelta)") {

    private val deltaAdapter: JsonAdapter<MessageDeltaContent> =
        moshi.adapter(MessageDeltaContent::class.java, emptySet(), "delta")

    /**
     * selectName returns 0 for delta and 1 for type, which matches the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("delta", "type")

    public override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.MessageDelta?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
            .name("type")
            .value("message_delta")
            .name("delta")
            .apply { deltaAdapter.toJson(this, value.delta) }
            .endObject()
    }

    public override fun fromJson(reader: JsonReader): MessageGenerationEvent.MessageDelta? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var delta: MessageDeltaContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If delta appears more than once, each read overwrites the last, so the final
                // occurrence wins.
                0 -> delta = deltaAdapter.fromJson(reader)
                // The type value is consumed but never checked against message_delta.
                1 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // errorBuilder stays null unless delta is missing, so a well-formed object builds no error
        // string.
        var errorBuilder: StringBuilder? = null
        if (delta == null) {
            errorBuilder = errorBuilder.appendNullableError("delta")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        val result = MessageGenerationEvent.MessageDelta(delta = delta!!)
        return result
    }
}
