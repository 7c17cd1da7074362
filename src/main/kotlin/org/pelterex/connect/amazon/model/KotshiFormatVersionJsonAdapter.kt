/*
 * Writes the FormatVersion constants as the JSON strings V0_11 and V0_12 and reads them back,
 * matching case exactly.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiFormatVersionJsonAdapter : NamedJsonAdapter<FormatVersion>("KotshiJsonAdapter(FormatVersion)") {
  private val options: JsonReader.Options = JsonReader.Options.of("V0_11", "V0_12")

  override fun toJson(writer: JsonWriter, value: FormatVersion?) {
    when (value) {
      null -> writer.nullValue()
      FormatVersion.V0_11 -> writer.value("V0_11")
      FormatVersion.V0_12 -> writer.value("V0_12")
    }
  }

  override fun fromJson(reader: JsonReader): FormatVersion? {
    return if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<FormatVersion>()
    } else {
      // selectString returns the position in options and does not consume a string that fails to
      // match. The else branch then reads that string with nextString to quote it in the
      // JsonDataException; "v0_11", for example, is rejected.
      when (reader.selectString(options)) {
        0 -> FormatVersion.V0_11
        1 -> FormatVersion.V0_12
        else -> throw JsonDataException("Expected one of [V0_11, V0_12] but was ${reader.nextString()} at path ${reader.path}")
      }
    }
  }
}
