/*
 * Maps the ImportStatus enum to and from the five JSON strings "IN_PROGRESS", "COMPLETED",
 * "CANCELLING", "CANCELLED" and "FAILED". JSON null maps to null in both directions, and any other
 * input string raises JsonDataException.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiImportStatusJsonAdapter : NamedJsonAdapter<ImportStatus>("KotshiJsonAdapter(ImportStatus)") {
  /**
   * selectString returns the position in this list, so the string order must match the 0 to 4
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("IN_PROGRESS", "COMPLETED", "CANCELLING", "CANCELLED",
      "FAILED")

  override fun toJson(writer: JsonWriter, value: ImportStatus?) {
    when (value) {
      // A null value is written as JSON null; the remaining branches cover each enum constant, so
      // the when has no else.
      null ->       writer.nullValue()
              org.pelterex.connect.amazon.dynamodb.model.ImportStatus.IN_PROGRESS -> writer.value("IN_PROGRESS")
              org.pelterex.connect.amazon.dynamodb.model.ImportStatus.COMPLETED -> writer.value("COMPLETED")
              org.pelterex.connect.amazon.dynamodb.model.ImportStatus.CANCELLING -> writer.value("CANCELLING")
              org.pelterex.connect.amazon.dynamodb.model.ImportStatus.CANCELLED -> writer.value("CANCELLED")
              org.pelterex.connect.amazon.dynamodb.model.ImportStatus.FAILED -> writer.value("FAILED")
          }
  }

  override fun fromJson(reader: JsonReader): ImportStatus? {
    // A null token is consumed and returned as null before any string matching is attempted.
    return if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<ImportStatus>()
    } else {
      // selectString returns -1 and leaves the value unread when nothing matches; the else branch
      // then reads it with nextString so the error message can show the offending value and its
      // path.
      when (reader.selectString(options)) {
        0 -> org.pelterex.connect.amazon.dynamodb.model.ImportStatus.IN_PROGRESS
        1 -> org.pelterex.connect.amazon.dynamodb.model.ImportStatus.COMPLETED
        2 -> org.pelterex.connect.amazon.dynamodb.model.ImportStatus.CANCELLING
        3 -> org.pelterex.connect.amazon.dynamodb.model.ImportStatus.CANCELLED
        4 -> org.pelterex.connect.amazon.dynamodb.model.ImportStatus.FAILED
        else -> throw JsonDataException("Expected one of [IN_PROGRESS, COMPLETED, CANCELLING, CANCELLED, FAILED] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
  }
}
