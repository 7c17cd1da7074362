/*
 * Converts DeleteMessageBatchResultEntry to and from a JSON object with one "Id" field, passing
 * the value itself to Moshi's adapter for SQSMessageId. Both directions map a Kotlin null to JSON
 * null, and reading rejects an object with no usable "Id".
 */
package org.pelterex.connect.amazon.sqs.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.sqs.model.SQSMessageId
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeleteMessageBatchResultEntryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DeleteMessageBatchResultEntry>("KotshiJsonAdapter(DeleteMessageBatchResultEntry)") {
  private val idAdapter = moshi.adapter<SQSMessageId>(SQSMessageId::class.java, emptySet(), "Id")

  /**
   * Lookup table for selectName: "Id" gives index 0 and any other key gives -1.
   */
  private val options = JsonReader.Options.of("Id")

  override fun toJson(writer: JsonWriter, value: DeleteMessageBatchResultEntry?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Id").run {
      idAdapter.toJson(this, value.id)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteMessageBatchResultEntry? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var _id: SQSMessageId? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _id = idAdapter.fromJson(reader)
        }
        -1 -> {
          // An unknown key is consumed with its value, so the next loop pass starts at the
          // following key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    // An absent "Id", or one that decoded to null, goes into the error text. The reader path is
    // appended before throwing so the message shows where the object sat.
    if (_id == null) {
      _errorBuilder = _errorBuilder.appendNullableError("Id")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }
    return DeleteMessageBatchResultEntry(
      id = _id!!
    )
  }
}
