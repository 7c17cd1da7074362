/*
 * Converts DeltaContent.TextDelta to and from a JSON object through Moshi. fromJson keeps text,
 * reads and ignores type, and skips unknown names with both skipName and skipValue. It throws
 * JsonDataException when text is missing or null. toJson always emits type text_delta before text,
 * whatever tag was read.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeltaContent_TextDeltaJsonAdapter : NamedJsonAdapter<DeltaContent.TextDelta>("KotshiJsonAdapter(DeltaContent.TextDelta)") {
  /**
   * Name order matters: text maps to index 0 and type to index 1 in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "type")

  override fun fromJson(reader: JsonReader): DeltaContent.TextDelta? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeltaContent.TextDelta>()
    }

    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      
      when (reader.selectName(options)) {
        0 -> {
          // A null text value is skipped rather than stored, so {"text": null} ends in the same
          // error as an absent text.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            text = reader.nextString()
          }
        }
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
      // The reader path is taken after endObject, so the message points at the object as a whole
      // rather than at the text field.
      _errorBuilder!!.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }
    return DeltaContent.TextDelta(
      text = text!!
    )
  }

  override fun toJson(writer: JsonWriter, value: DeltaContent.TextDelta?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type").value("text_delta")
    writer.name("text").value(value.text)
    writer.endObject()
  }
}
