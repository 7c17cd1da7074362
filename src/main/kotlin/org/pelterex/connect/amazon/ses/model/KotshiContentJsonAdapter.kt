/*
 * Converts Content to and from a JSON object with a required Data string and an optional Charset
 * string, reading both directly without delegate adapters. Unknown names are skipped, and a
 * missing or null Data ends in a JsonDataException naming the reader path.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiContentJsonAdapter : NamedJsonAdapter<Content>("KotshiJsonAdapter(Content)") {
  private val options = JsonReader.Options.of("Data", "Charset")

  override fun toJson(writer: JsonWriter, value: Content?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Data").value(value.data)
    // Charset is named even when null, and whether it appears depends on the writer's
    // serializeNulls setting.
    writer.name("Charset").value(value.charset)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Content? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var data: String? = null
    var charset: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // Charset may be absent or null, and either way it reaches Content as null.
        1 -> charset = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (data == null) errorBuilder = errorBuilder.appendNullableError("Data")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Content(data = data!!, charset = charset)
  }
}
