/*
 * Converts MessageGenerationEvent.Delta to and from a JSON object with Moshi. toJson writes a
 * fixed "type" of "content_block_delta", then the numeric index, then the nested delta through a
 * DeltaContent adapter fetched once from the Moshi instance. fromJson reads the fields in any
 * order and keeps index and delta. It drops the type value and throws a single JsonDataException
 * naming every required field that was absent or null.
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
public class KotshiMessageGenerationEvent_DeltaJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<MessageGenerationEvent.Delta>("KotshiJsonAdapter(MessageGenerationEvent.Delta)") {

    private val deltaAdapter: JsonAdapter<DeltaContent> =
        moshi.adapter(DeltaContent::class.java, emptySet(), "delta")

    /**
     * The position in this list is the number selectName returns, so the when branches in fromJson
     * depend on index=0, delta=1 and type=2; any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index", "delta", "type")

    public override fun toJson(writer: JsonWriter, value: MessageGenerationEvent.Delta?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Output has the form {"type":"content_block_delta","index":3,"delta":{...}}, and the
        // nested adapter writes the delta inside apply.
        writer.beginObject()
            .name("type")
            .value("content_block_delta")
            .name("index")
            .value(value.index)
            .name("delta")
            .apply { deltaAdapter.toJson(this, value.delta) }
            .endObject()
    }

    public override fun fromJson(reader: JsonReader): MessageGenerationEvent.Delta? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // A primitive Long cannot show absence, so the flag records whether index was read and 0
        // is only a placeholder.
        var index: Long = 0
        var index__isSet = false
        var delta: DeltaContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for index is skipped without setting the flag, so
                    // {"index":null,...} fails the same way as a missing index.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        index = reader.nextLong()
                        index__isSet = true
                    }
                }
                1 -> delta = deltaAdapter.fromJson(reader)
                // The type string is read and discarded without comparison, so a value other than
                // content_block_delta still decodes.
                2 -> reader.nextString()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both checks run before anything is thrown, so {"type":"content_block_delta"} reports
        // index and delta together in one message.
        var errorBuilder: StringBuilder? = null
        if (!index__isSet) {
            errorBuilder = errorBuilder.appendNullableError("index")
        }
        if (delta == null) {
            errorBuilder = errorBuilder.appendNullableError("delta")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // delta is non-null here because the null case threw above.
        val result = MessageGenerationEvent.Delta(index = index, delta = delta!!)
        return result
    }
}
