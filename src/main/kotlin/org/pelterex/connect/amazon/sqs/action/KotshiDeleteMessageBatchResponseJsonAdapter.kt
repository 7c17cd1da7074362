/*
 * Converts DeleteMessageBatchResponse to and from a JSON object with the list keys Failed and
 * Successful, whose items are handled by list adapters obtained from Moshi. Successful is required
 * when reading. Failed may be absent or null, in which case the response is built with null for
 * it.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.sqs.model.BatchResultErrorEntry
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiDeleteMessageBatchResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteMessageBatchResponse>("KotshiJsonAdapter(DeleteMessageBatchResponse)") {
    /**
     * Failed holds BatchResultErrorEntry items from the model package, while Successful holds
     * DeleteMessageBatchResultEntry items, so the two lists use separate adapters.
     */
    private val failedAdapter: JsonAdapter<kotlin.collections.List<BatchResultErrorEntry>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, BatchResultErrorEntry::class.java), kotlin.collections.emptySet(), "Failed")
    private val successfulAdapter: JsonAdapter<kotlin.collections.List<DeleteMessageBatchResultEntry>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, DeleteMessageBatchResultEntry::class.java), kotlin.collections.emptySet(), "Successful")
    private val options: JsonReader.Options = JsonReader.Options.of(
            "Failed",
            "Successful")

    override fun toJson(writer: JsonWriter, value: DeleteMessageBatchResponse?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            failedAdapter.toJson(writer.name("Failed"), value.failed)
            successfulAdapter.toJson(writer.name("Successful"), value.successful)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): DeleteMessageBatchResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<DeleteMessageBatchResponse>()
        }
        var failed: kotlin.collections.List<BatchResultErrorEntry>? = null
        var successful: kotlin.collections.List<DeleteMessageBatchResultEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may appear in either order; unmatched keys fall to the -1 branch and are
            // skipped with their value.
            when (reader.selectName(options)) {
                0 -> {
                    failed = failedAdapter.fromJson(reader)
                }
                1 -> {
                    successful = successfulAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: java.lang.StringBuilder? = null
        // Only Successful is checked, so a response without Failed still parses; a missing or null
        // Successful throws a JsonDataException with the reader path.
        if (successful == null) {
            errorBuilder = errorBuilder.appendNullableError("Successful")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // No mask or reflective constructor is used here: the constructor receives failed
        // directly, so an absent Failed becomes null rather than any default the class might
        // declare.
        @Suppress("UNCHECKED_CAST")
        return DeleteMessageBatchResponse(
                failed = failed,
                successful = successful!!
            )
    }
}
