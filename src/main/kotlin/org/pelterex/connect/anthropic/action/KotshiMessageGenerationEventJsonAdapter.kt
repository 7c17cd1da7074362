/*
 * Reads and writes a sealed family of message-generation events as JSON, picking the concrete
 * subtype's adapter from the "type" field. On write, the runtime subtype of the value selects an
 * adapter from the array. On read, a peeked copy of the reader scans for "type", and the matching
 * label's index selects the adapter, which then parses the whole object from the untouched
 * original reader. Labels outside the list, and objects without "type", go to the Unknown adapter.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiMessageGenerationEventJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageGenerationEvent>("KotshiJsonAdapter(MessageGenerationEvent)") {
    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")

    /**
     * Each label's index is used directly as an index into adapters, so the two lists must stay in
     * the same order; for example "ping" is at index 3 and maps to the Ping adapter at
     * adapters[3].
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content_block_delta", "error", "message_delta", "ping", "content_block_start", "message_start", "content_block_stop", "message_stop")

    private val adapters: Array<JsonAdapter<MessageGenerationEvent>>
    /**
     * Fallback for any label not in options and for objects that have no "type" key.
     */
    private val defaultAdapter: JsonAdapter<MessageGenerationEvent> = moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.Unknown::class.java)

    init {
        adapters = arrayOf(moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.Delta::class.java), moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.Error::class.java), moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.MessageDelta::class.java), moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.Ping::class.java), moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.StartBlock::class.java), moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.StartMessage::class.java), moshi.adapter<MessageGenerationEvent>(MessageGenerationEvent.Stop::class.java), moshi.adapter<MessageGenerationEvent>(
            MessageGenerationEvent.StopMessage::class.java
        )
        )
    }

    override fun toJson(writer: JsonWriter, value: MessageGenerationEvent?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // The when covers every subtype; Unknown uses defaultAdapter instead of an array slot.
        val adapter = when (value) {
            is MessageGenerationEvent.Delta -> adapters[0]
            is MessageGenerationEvent.Error -> adapters[1]
            is MessageGenerationEvent.MessageDelta -> adapters[2]
            is MessageGenerationEvent.Ping -> adapters[3]
            is MessageGenerationEvent.StartBlock -> adapters[4]
            is MessageGenerationEvent.StartMessage -> adapters[5]
            is MessageGenerationEvent.Stop -> adapters[6]
            is MessageGenerationEvent.StopMessage -> adapters[7]
            is MessageGenerationEvent.Unknown -> defaultAdapter
        }
        adapter.toJson(writer, value)
    }

    override fun fromJson(reader: JsonReader): MessageGenerationEvent? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageGenerationEvent>()
        }
        // Look ahead for the "type" label without consuming the real reader
        val peek = reader.peekJson()
        return peek.use {
            // Only the peeked copy is made lenient about unknown names, so skipping the other keys
            // does not throw even if the caller's reader is strict.
            it.setFailOnUnknown(false)
            it.beginObject()
            while (it.hasNext()) {
                // Keys other than "type" are skipped along with their values, and the scan stops
                // at the first "type" key.
                if (it.selectName(labelKeyOptions) == -1) {
                    it.skipName()
                    it.skipValue()
                    continue
                }
                val labelIndex = it.selectString(options)
                val adapter = if (labelIndex == -1) defaultAdapter else adapters[labelIndex]
                // The original reader is passed, not the peek, so the chosen adapter reads the
                // object from its start; use closes the peek afterwards.
                return adapter.fromJson(reader)
            }
            // Reached when the object has no "type" key at all, for example {}.
            return defaultAdapter.fromJson(reader)
        }
    }
}
