/*
 * Converts DeleteMessageBatch to and from a JSON object with the keys QueueUrl and Entries.
 * Entries is a list of DeleteMessageBatchEntry items, read and written by the list adapter Moshi
 * returns for that type. Both keys are required when reading, and unknown keys are skipped.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiDeleteMessageBatchJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteMessageBatch>("KotshiJsonAdapter(DeleteMessageBatch)") {
    /**
     * The lower-case names given to Moshi here are the Kotlin property names, which differ from
     * the capitalised JSON keys in options.
     */
    private val queueUrlAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, kotlin.collections.emptySet(), "queueUrl")
    /**
     * Types.newParameterizedType builds List<DeleteMessageBatchEntry> so Moshi can pick an adapter
     * for the element type, since a class literal alone would lose it.
     */
    private val entriesAdapter: JsonAdapter<kotlin.collections.List<DeleteMessageBatchEntry>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, DeleteMessageBatchEntry::class.java), kotlin.collections.emptySet(), "entries")
    private val options: JsonReader.Options = JsonReader.Options.of(
            "QueueUrl",
            "Entries")

    override fun toJson(writer: JsonWriter, value: DeleteMessageBatch?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            queueUrlAdapter.toJson(writer.name("QueueUrl"), value.queueUrl)
            entriesAdapter.toJson(writer.name("Entries"), value.entries)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): DeleteMessageBatch? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<DeleteMessageBatch>()
        }
        var queueUrl: Uri? = null
        var entries: kotlin.collections.List<DeleteMessageBatchEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    queueUrl = queueUrlAdapter.fromJson(reader)
                }
                1 -> {
                    // An empty JSON array yields an empty list and passes the check below; only an
                    // absent or null Entries fails.
                    entries = entriesAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: java.lang.StringBuilder? = null
        if (queueUrl == null) {
            // Both the property name and the JSON key are passed because they differ, so the error
            // message can show each of them.
            errorBuilder = errorBuilder.appendNullableError("queueUrl", "QueueUrl")
        }
        if (entries == null) {
            errorBuilder = errorBuilder.appendNullableError("entries", "Entries")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        @Suppress("UNCHECKED_CAST")
        return DeleteMessageBatch(
                queueUrl = queueUrl!!,
                entries = entries!!
            )
    }
}
