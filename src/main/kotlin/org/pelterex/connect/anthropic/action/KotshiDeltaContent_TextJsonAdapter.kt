/*
 * Converts DeltaContent.Text to and from a JSON object through Moshi. Reading requires a non-null
 * text string, ignores the incoming type value and any extra names, and throws JsonDataException
 * otherwise. Writing puts out the constant type text and then the text value.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeltaContent_TextJsonAdapter : NamedJsonAdapter<DeltaContent.Text>("KotshiJsonAdapter(DeltaContent.Text)") {
  /**
   * Index 0 is text and index 1 is type; -1 from selectName means the name is unknown and its
   * value is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "type")

  override fun fromJson(reader: JsonReader): DeltaContent.Text? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeltaContent.Text>()
    }

    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      
      when (reader.selectName(options)) {
        0 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            text = reader.nextString()
          }
        }
        // The type field is consumed but never checked, so this adapter does not reject a
        // mismatched tag.
        1 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    if (text == null) {
      _errorBuilder = _errorBuilder.appendNullableError("text")
    }
    if (_errorBuilder != null) {
      _errorBuilder!!.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }
    // The !! cannot fail here, because a null text has already thrown above.
    return DeltaContent.Text(
      text = text!!
    )
  }

  override fun toJson(writer: JsonWriter, value: DeltaContent.Text?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type").value("text")
    writer.name("text").value(value.text)
    writer.endObject()
  }
}
