/*
 * Converts WriterVersion to and from JSON strings for Moshi. toJson writes the constant's name, or
 * a JSON null for a null value. fromJson matches the next string against a prepared option list,
 * so only an exact V1 or V2 is accepted.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiWriterVersionJsonAdapter : NamedJsonAdapter<WriterVersion>("KotshiJsonAdapter(WriterVersion)") {
  private val options: JsonReader.Options = JsonReader.Options.of("V1", "V2")

  override fun toJson(writer: JsonWriter, value: WriterVersion?) {
    when (value) {
      null -> writer.nullValue()
      WriterVersion.V1 -> writer.value("V1")
      WriterVersion.V2 -> writer.value("V2")
    }
  }

  override fun fromJson(reader: JsonReader): WriterVersion? {
    return if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<WriterVersion>()
    } else {
      // selectString returns the option index, or -1 when nothing matches; in that case nextString
      // reads the unmatched text so the error can quote it.
      when (reader.selectString(options)) {
        0 -> WriterVersion.V1
        1 -> WriterVersion.V2
        else -> throw JsonDataException("Expected one of [V1, V2] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
  }
}
