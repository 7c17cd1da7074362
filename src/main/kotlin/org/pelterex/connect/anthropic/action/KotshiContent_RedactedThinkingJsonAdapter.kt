/*
 * Converts Content.RedactedThinking to and from a JSON object holding a fixed "type" of
 * "redacted_thinking" and a required string "data". Reading ignores unknown members and the stored
 * type, then throws JsonDataException if data never received a non-null string.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiContent_RedactedThinkingJsonAdapter :
    NamedJsonAdapter<Content.RedactedThinking>("KotshiJsonAdapter(Content.RedactedThinking)") {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

  public override fun toJson(writer: JsonWriter, `value`: Content.RedactedThinking?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("type")
    writer.value("redacted_thinking")
    writer.name("data")
    writer.value(value.data)
    writer.endObject()
  }

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): Content.RedactedThinking? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Content.RedactedThinking>()
    }

    var dataMutable: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is skipped, which leaves data unset, so it fails below as if the member
        // were absent.
        0 -> if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else dataMutable =
            reader.nextString()
        // The type value is consumed but not checked against "redacted_thinking"; it only has to
        // be a string.
        1 -> reader.nextString()
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: StringBuilder? = null
    // Errors name the missing member and append the reader path, for example "(at path $)".
    if (dataMutable == null) {
      result = result.appendNullableError("data")
    }
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }

    return Content.RedactedThinking(
        data = dataMutable!!
      )
  }
}
