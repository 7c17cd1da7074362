/*
 * Converts SQSMessage to and from a JSON object keyed MessageId, ReceiptHandle, Body, MD5OfBody
 * and Attributes. The id and handle go through the adapters Moshi provides for those value types,
 * and Attributes goes through a string-to-string map adapter; the rest are plain strings. Reading
 * gathers fields in any order and ignores unknown keys. It then fails with a single exception
 * listing whichever of MessageId, ReceiptHandle and Body is missing or null.
 */
package org.pelterex.connect.amazon.sqs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiSQSMessageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<SQSMessage>("KotshiJsonAdapter(SQSMessage)") {
  private val messageIdAdapter: JsonAdapter<SQSMessageId> = moshi.adapter(SQSMessageId::class.java, emptySet(), "messageId")

  private val receiptHandleAdapter: JsonAdapter<ReceiptHandle> = moshi.adapter(ReceiptHandle::class.java, emptySet(), "receiptHandle")

  /**
   * Asking for Map<String, String> as a parameterised type gets Moshi's map adapter with string
   * keys and values, rather than a raw Map adapter.
   */
  private val attributesAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "attributes")

  /**
   * Positions must match the when branches in fromJson: 0 MessageId through 4 Attributes.
   */
  private val options = JsonReader.Options.of("MessageId", "ReceiptHandle", "Body", "MD5OfBody", "Attributes")

  override fun toJson(writer: JsonWriter, value: SQSMessage?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("MessageId")
    messageIdAdapter.toJson(writer, value.messageId)
    writer.name("ReceiptHandle")
    receiptHandleAdapter.toJson(writer, value.receiptHandle)
    writer.name("Body").value(value.body)
    writer.name("MD5OfBody").value(value.md5OfBody)
    writer.name("Attributes")
    attributesAdapter.toJson(writer, value.attributes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): SQSMessage? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var messageId: SQSMessageId? = null
    var receiptHandle: ReceiptHandle? = null
    var body: String? = null
    var md5OfBody: String? = null
    var attributes: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> messageId = messageIdAdapter.fromJson(reader)
        1 -> receiptHandle = receiptHandleAdapter.fromJson(reader)
        2 -> body = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        3 -> md5OfBody = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // Attributes is optional, so if the key is absent the field stays null rather than
        // becoming an empty map.
        4 -> attributes = attributesAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object holding only Body yields one exception that names MessageId and
    // ReceiptHandle, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (messageId == null) errorBuilder = errorBuilder.appendNullableError("MessageId")
    if (receiptHandle == null) errorBuilder = errorBuilder.appendNullableError("ReceiptHandle")
    if (body == null) errorBuilder = errorBuilder.appendNullableError("Body")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The assertions hold because every required field that was null has already caused a throw.
    return SQSMessage(messageId = messageId!!, receiptHandle = receiptHandle!!, body = body!!, md5OfBody = md5OfBody, attributes = attributes)
  }
}
