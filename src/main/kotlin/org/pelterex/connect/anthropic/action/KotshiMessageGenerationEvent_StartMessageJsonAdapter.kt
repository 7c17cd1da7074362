/*
 * Converts the message_start streaming event to and from JSON. Writing emits a fixed type tag
 * followed by the nested message. Reading accepts the fields in any order and requires message to
 * be present. The nested message is handled by an adapter that the Moshi instance supplies at
 * construction, so that type's own adapter decides its JSON shape. Reading consumes the type value
 * without checking it and skips any unknown names.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMessageGenerationEvent_StartMessageJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<MessageGenerationEvent.StartMessage>("KotshiJsonAdapter(MessageGenerationEvent.StartMessage)") {
    private val messageAdapter: JsonAdapter<MessageCompletionResponse> = moshi.adapter<MessageCompletionResponse>(
        MessageCompletionResponse::class.java, emptySet(), "message")

    /**
     * selectName returns a position in this list, so 0 means message and 1 means type. Reordering
     * these names would change which branch below handles each field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "type")

    override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.StartMessage?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        // StartMessage has no field for the tag, so every write emits the constant "message_start"
        // before the message.
        writer.name("type").value("message_start")
        writer.name("message").apply { messageAdapter.toJson(this, value.message) }
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MessageGenerationEvent.StartMessage? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var _message: MessageCompletionResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _message = messageAdapter.fromJson(reader)
                // The type string is read and discarded. An object such as
                // {"type":"ping","message":{...}} still produces a StartMessage.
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
        // A missing message key and an explicit "message": null both leave _message null. Either
        // case fails here, and the thrown message includes the reader's path.
        if (_message == null) {
            errorBuilder = errorBuilder.appendNullableError("message")
        }
        errorBuilder?.let { error ->
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        return MessageGenerationEvent.StartMessage(
            message = _message!!
        )
    }

}
