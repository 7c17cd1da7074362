/*
 * Converts DeleteMessageBatchEntry to and from a JSON object with the keys Id and ReceiptHandle,
 * each handled by an adapter obtained from Moshi when this adapter is built. Both keys are
 * required on reading; other keys are skipped.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.sqs.model.ReceiptHandle
import org.pelterex.connect.amazon.sqs.model.SQSMessageId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiDeleteMessageBatchEntryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteMessageBatchEntry>("KotshiJsonAdapter(DeleteMessageBatchEntry)") {
    /**
     * The trailing string is the name Moshi uses when it reports that no adapter could be found
     * for the type.
     */
    private val idAdapter: JsonAdapter<SQSMessageId> = moshi.adapter(SQSMessageId::class.java, kotlin.collections.emptySet(), "Id")
    private val receiptHandleAdapter: JsonAdapter<ReceiptHandle> = moshi.adapter(ReceiptHandle::class.java, kotlin.collections.emptySet(), "ReceiptHandle")
    private val options: JsonReader.Options = JsonReader.Options.of(
            "Id",
            "ReceiptHandle")

    override fun toJson(writer: JsonWriter, value: DeleteMessageBatchEntry?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginObject()
            idAdapter.toJson(writer.name("Id"), value.id)
            receiptHandleAdapter.toJson(writer.name("ReceiptHandle"), value.receiptHandle)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): DeleteMessageBatchEntry? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<DeleteMessageBatchEntry>()
        }
        var id: SQSMessageId? = null
        var receiptHandle: ReceiptHandle? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is Id and 1 is ReceiptHandle, following the order given to options; -1 means
            // the key matched neither.
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                }
                1 -> {
                    receiptHandle = receiptHandleAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run only after the whole object is consumed. When both keys are missing, the two
        // errors are appended to one builder and reported in a single JsonDataException.
        var errorBuilder: java.lang.StringBuilder? = null
        if (id == null) {
            errorBuilder = errorBuilder.appendNullableError("Id")
        }
        if (receiptHandle == null) {
            errorBuilder = errorBuilder.appendNullableError("ReceiptHandle")
        }
        if (errorBuilder != null) {
            // The reader path is added so the message shows where in the document the failing
            // object sits.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        @Suppress("UNCHECKED_CAST")
        return DeleteMessageBatchEntry(
                id = id!!,
                receiptHandle = receiptHandle!!
            )
    }
}
