/*
 * Converts MessageGenerationEvent.StartBlock to and from JSON with Moshi. The opening content
 * block goes through a DeltaContent adapter, the same content type the Delta event carries,
 * fetched once from the Moshi instance. toJson writes a fixed "type" of "content_block_start",
 * then index and content_block. fromJson accepts fields in any order and reports all missing
 * required fields together in one JsonDataException.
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
public class KotshiMessageGenerationEvent_StartBlockJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<MessageGenerationEvent.StartBlock>("KotshiJsonAdapter(MessageGenerationEvent.StartBlock)") {

    private val content_blockAdapter: JsonAdapter<DeltaContent> =
        moshi.adapter(DeltaContent::class.java, emptySet(), "content_block")

    /**
     * The order here fixes the selectName results: index=0, content_block=1, type=2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index", "content_block", "type")

    public override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.StartBlock?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Output has the form {"type":"content_block_start","index":0,"content_block":{...}}, and
        // the block is written by the nested adapter inside apply.
        writer.beginObject()
            .name("type")
            .value("content_block_start")
            .name("index")
            .value(value.index)
            .name("content_block")
            .apply { content_blockAdapter.toJson(this, value.content_block) }
            .endObject()
    }

    public override fun fromJson(reader: JsonReader): MessageGenerationEvent.StartBlock? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // The flag, not the value 0, records whether index was read, since 0 is itself a valid
        // index.
        var index: Long = 0
        var index__isSet = false
        var content_block: DeltaContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // nextLong throws on a value that is not a whole long, so "index":1.5
                        // fails and is not truncated.
                        index = reader.nextLong()
                        index__isSet = true
                    }
                }
                1 -> content_block = content_blockAdapter.fromJson(reader)
                // The type value is consumed but not compared with content_block_start.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"index":0} sets the index flag and leaves content_block null, so the exception
        // names only content_block, plus the path.
        var errorBuilder: StringBuilder? = null
        if (!index__isSet) {
            errorBuilder = errorBuilder.appendNullableError("index")
        }
        if (content_block == null) {
            errorBuilder = errorBuilder.appendNullableError("content_block")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // content_block is non-null here because the check above threw otherwise.
        val result = MessageGenerationEvent.StartBlock(index = index, content_block = content_block!!)
        return result
    }
}
