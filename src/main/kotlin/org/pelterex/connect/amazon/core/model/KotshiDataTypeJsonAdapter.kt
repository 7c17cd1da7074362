/*
 * Maps DataType constants to and from JSON strings for Moshi; null is written and read as JSON
 * null.
 */
package org.pelterex.connect.amazon.core.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDataTypeJsonAdapter : NamedJsonAdapter<DataType>("KotshiJsonAdapter(DataType)") {
  /**
   * Name order fixes the indexes 0, 1 and 2 that fromJson maps back, so it must match the when
   * branches.
   */
  private val options = JsonReader.Options.of("String", "Number", "Binary")

  override fun toJson(writer: JsonWriter, value: DataType?) {
    when (value) {
      null -> writer.nullValue()
      DataType.String -> writer.value("String")
      DataType.Number -> writer.value("Number")
      DataType.Binary -> writer.value("Binary")
    }
  }

  override fun fromJson(reader: JsonReader): DataType? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DataType>()
    }
    // An unlisted string such as "Text" yields -1 without being consumed, so the error reads it
    // with nextString for the message.
    return when (reader.selectString(options)) {
      0 -> DataType.String
      1 -> DataType.Number
      2 -> DataType.Binary
      else -> throw JsonDataException("Expected one of [String, Number, Binary] but was " + reader.nextString() + " at " + "path " + reader.path)
    }
  }
}
