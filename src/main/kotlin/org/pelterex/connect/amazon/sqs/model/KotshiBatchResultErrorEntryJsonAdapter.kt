/*
 * Converts BatchResultErrorEntry to and from a JSON object keyed Id, Code, SenderFault and
 * Message. Reading collects each field into a nullable local as keys arrive in any order and skips
 * unknown keys. It then checks the three required fields together, so one exception names every
 * field that was missing or null. Only Message may be absent.
 */
package org.pelterex.connect.amazon.sqs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchResultErrorEntryJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchResultErrorEntry>("KotshiJsonAdapter(BatchResultErrorEntry)") {
  private val idAdapter: JsonAdapter<SQSMessageId> = moshi.adapter(SQSMessageId::class.java, emptySet(), "id")

  /**
   * Positions must match the when branches below: 0 Id, 1 Code, 2 SenderFault, 3 Message.
   */
  private val options = JsonReader.Options.of("Id", "Code", "SenderFault", "Message")

  override fun toJson(writer: JsonWriter, value: BatchResultErrorEntry?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Id")
    idAdapter.toJson(writer, value.id)
    writer.name("Code").value(value.code)
    writer.name("SenderFault").value(value.senderFault)
    writer.name("Message").value(value.message)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BatchResultErrorEntry? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var id: SQSMessageId? = null
    var code: String? = null
    var senderFault: Boolean? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
        1 -> code = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // SenderFault must be a JSON boolean; nextBoolean throws on any other token, such as a
        // quoted "true".
        2 -> senderFault = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextBoolean()
        3 -> message = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The builder stays null until the first missing field is found, so a complete object
    // allocates nothing. If Id and Code are both absent, for example, both names go into one
    // message, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (id == null) errorBuilder = errorBuilder.appendNullableError("Id")
    if (code == null) errorBuilder = errorBuilder.appendNullableError("Code")
    if (senderFault == null) errorBuilder = errorBuilder.appendNullableError("SenderFault")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // These non-null assertions cannot fail, because the checks above have already thrown for any
    // null required field.
    return BatchResultErrorEntry(id = id!!, code = code!!, senderFault = senderFault!!, message = message)
  }
}
