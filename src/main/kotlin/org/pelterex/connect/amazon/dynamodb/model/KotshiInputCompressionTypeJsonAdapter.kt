/*
 * Converts InputCompressionType to and from a JSON string holding the constant's name, and maps
 * JSON null to a Kotlin null in both directions.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiInputCompressionTypeJsonAdapter() :
    NamedJsonAdapter<InputCompressionType>("KotshiJsonAdapter(InputCompressionType)") {
  private val options: JsonReader.Options = JsonReader.Options.of("GZIP", "ZSTD", "NONE")

  override fun toJson(writer: JsonWriter, value: InputCompressionType?) {
    when (value) {
      null -> writer.nullValue()
      InputCompressionType.GZIP -> writer.value("GZIP")
      InputCompressionType.ZSTD -> writer.value("ZSTD")
      InputCompressionType.NONE -> writer.value("NONE")
    }
  }

  override fun fromJson(reader: JsonReader): InputCompressionType? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // selectString gives the index of the matching name in options, or -1 without consuming the
    // string. That is why the error branch can still read the string with nextString to build its
    // message.
    return when (reader.selectString(options)) {
      0 -> InputCompressionType.GZIP
      1 -> InputCompressionType.ZSTD
      2 -> InputCompressionType.NONE
      else -> throw JsonDataException("Expected one of [GZIP, ZSTD, NONE] but was ${reader.nextString()} at path ${reader.path}")
    }
  }
}
