/*
 * Maps DeleteMessageData to a JSON object with "QueueUrl" and "ReceiptHandle", each value handled
 * by Moshi's adapter for its type. Writing emits both fields in that order. Reading accepts them
 * in any order, ignores other keys and requires both.
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.sqs.model.ReceiptHandle
import org.pelterex.core.Uri
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeleteMessageDataJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteMessageData>("KotshiJsonAdapter(DeleteMessageData)") {
  private val queueUrlAdapter = moshi.adapter<Uri>(Uri::class.java, emptySet(), "QueueUrl")

  private val receiptHandleAdapter = moshi.adapter<ReceiptHandle>(ReceiptHandle::class.java, emptySet(), "ReceiptHandle")

  /**
   * Index 0 is "QueueUrl" and index 1 is "ReceiptHandle", matching the when branches below.
   * Reordering one without the other would send each value to the wrong adapter.
   */
  private val options = JsonReader.Options.of("QueueUrl", "ReceiptHandle")

  override fun toJson(writer: JsonWriter, value: DeleteMessageData?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("QueueUrl").run {
      queueUrlAdapter.toJson(this, value.queueUrl)
    }
    writer.name("ReceiptHandle").run {
      receiptHandleAdapter.toJson(this, value.receiptHandle)
    }
    writer.endObject()
  }

  /**
   * Both fields are collected first and checked only after endObject. If both are missing, the
   * single exception names both instead of stopping at the first.
   */
  override fun fromJson(reader: JsonReader): DeleteMessageData? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _queueUrl: Uri? = null
    var _receiptHandle: ReceiptHandle? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _queueUrl = queueUrlAdapter.fromJson(reader)
        }
        1 -> {
          _receiptHandle = receiptHandleAdapter.fromJson(reader)
        }
        -1 -> {
          // Keys outside the options table are read and discarded.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    if (_queueUrl == null) {
      _errorBuilder = _errorBuilder.appendNullableError("QueueUrl")
    }
    if (_receiptHandle == null) {
      _errorBuilder = _errorBuilder.appendNullableError("ReceiptHandle")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }
    // Both values are non-null here, because any null already led to the throw above.
    return DeleteMessageData(
      queueUrl = _queueUrl!!,
      receiptHandle = _receiptHandle!!
    )
  }
}
