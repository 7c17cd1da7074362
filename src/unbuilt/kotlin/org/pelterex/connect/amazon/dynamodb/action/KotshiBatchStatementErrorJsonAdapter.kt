/*
 * Converts BatchStatementError to and from a JSON object with the keys Code and Message. Code goes
 * through an ErrorCode adapter from the Moshi instance, while Message is read or written as a
 * plain string. Reading starts from BatchStatementError() and overrides only the keys that were
 * present, with explicit nulls counted as present.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter

class KotshiBatchStatementErrorJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchStatementError>("KotshiJsonAdapter(BatchStatementError)") {
  private val errorCodeAdapter: JsonAdapter<ErrorCode> = moshi.adapter(ErrorCode::class.java)

  /**
   * Code is index 0 and Message is index 1 for selectName; reordering this list would swap the
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Code", "Message")

  override fun toJson(writer: JsonWriter, value: BatchStatementError?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Code")
    errorCodeAdapter.toJson(writer, value.Code)
    writer.name("Message")
    writer.value(value.Message)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): BatchStatementError? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BatchStatementError>()
    }

    var Code: ErrorCode? = null
    var CodeIsSet = false
    var Message: String? = null
    var MessageIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          Code = errorCodeAdapter.fromJson(reader)
          CodeIsSet = true
        }
        1 -> {
          // A null message is consumed without reading it as a string; Message stays null and is
          // marked set, so it overrides the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            Message = reader.nextString()
          }
          MessageIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so the name and then its value are
          // skipped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = BatchStatementError()
    // For example, {"Code":...} alone keeps the default Message from BatchStatementError().
    return result.copy(
        Code = if (CodeIsSet) Code else result.Code,
        Message = if (MessageIsSet) Message else result.Message
    )
  }
}
