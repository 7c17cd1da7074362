/*
 * Reads and writes InputFormat as one of three JSON string names, and maps null to JSON null and
 * back.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiInputFormatJsonAdapter() : NamedJsonAdapter<InputFormat>("KotshiJsonAdapter(InputFormat)") {
  /**
   * The index order here must match the branches in fromJson: DYNAMODB_JSON is 0, ION is 1 and CSV
   * is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DYNAMODB_JSON", "ION", "CSV")

  override fun toJson(writer: JsonWriter, value: InputFormat?) {
    when (value) {
      null -> writer.nullValue()
      InputFormat.DYNAMODB_JSON -> writer.value("DYNAMODB_JSON")
      InputFormat.ION -> writer.value("ION")
      InputFormat.CSV -> writer.value("CSV")
    }
  }

  override fun fromJson(reader: JsonReader): InputFormat? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Any string outside the three names goes to the error branch, including a differently cased
    // one such as "csv", because selectString matches exactly.
    return when (reader.selectString(options)) {
      0 -> InputFormat.DYNAMODB_JSON
      1 -> InputFormat.ION
      2 -> InputFormat.CSV
      else -> throw JsonDataException("Expected one of [DYNAMODB_JSON, ION, CSV] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
