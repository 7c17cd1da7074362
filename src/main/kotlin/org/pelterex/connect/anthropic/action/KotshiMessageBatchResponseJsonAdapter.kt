/*
 * Converts MessageBatchResponse to and from a JSON object with two fields, custom_id and result,
 * each handled by a delegate adapter looked up from Moshi. Reading rejects the object unless both
 * fields are present and non-null, so the constructor is always called directly, with no mask or
 * reflection.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.anthropic.CustomId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiMessageBatchResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<MessageBatchResponse>("KotshiJsonAdapter(MessageBatchResponse)") {
    /**
     * Both delegates are resolved once per instance of this adapter, and each lookup is labelled
     * with its JSON field name.
     */
    private val custom_idAdapter: JsonAdapter<CustomId> = moshi.adapter(CustomId::class.java, emptySet(), "custom_id")

    private val resultAdapter: JsonAdapter<BatchResult> = moshi.adapter(BatchResult::class.java, emptySet(), "result")

    /**
     * A null response is written as JSON null; otherwise custom_id always comes before result.
     */
    override fun toJson(writer: JsonWriter, value: MessageBatchResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("custom_id")
        custom_idAdapter.toJson(writer, value.custom_id)
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    /**
     * Index 0 must stay custom_id and index 1 must stay result to match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "custom_id", "result"
    )

    override fun fromJson(reader: JsonReader): MessageBatchResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<MessageBatchResponse>()
        }
        var custom_id: CustomId? = null
        var result: BatchResult? = null

        reader.beginObject()
        // Keys may arrive in any order, a repeated key keeps its last value, and unknown keys are
        // skipped along with their values.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> custom_id = custom_idAdapter.fromJson(reader)
                1 -> result = resultAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both fields are required, and a JSON null counts as missing. For example,
        // {"custom_id":"x"} fails with a message that names result and includes the reader's path.
        var errorBuilder: StringBuilder? = null
        if (custom_id == null) {
            errorBuilder = errorBuilder.appendNullableError("custom_id")
        }
        if (result == null) {
            errorBuilder = errorBuilder.appendNullableError("result")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }

        // Handle constructor
        return MessageBatchResponse(
            custom_id = custom_id!!,
            result = result!!
        )
    }
}
