/*
 * Converts AttachmentField to and from JSON by hand under the keys title, value and short. Writing
 * emits an object with those three names in order, passing values straight to the JsonWriter.
 * Reading accepts keys in any order, skips unknown ones, and only after the object closes checks
 * that title and value were both present and non-null, throwing a JsonDataException otherwise;
 * short may stay null.
 */
package org.pelterex.connect.mattermost.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiAttachmentFieldJsonAdapter : NamedJsonAdapter<AttachmentField>("KotshiJsonAdapter(AttachmentField)") {
  /**
   * selectName returns the position in this list, 0 title, 1 value, 2 short, which is what the
   * when below branches on; reordering it swaps the fields read.
   */
  private val options = JsonReader.Options.of("title", "value", "short")

  override fun toJson(writer: JsonWriter, value: AttachmentField?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("title").value(value.title)
    writer.name("value").value(value.value)
    writer.name("short").value(value.short)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AttachmentField? {
    // A JSON null for the whole object yields a null AttachmentField rather than an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var title: String? = null
    var value: String? = null
    var short: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for title is read as null here instead of failing in nextString, and is
        // then caught by the required check after the loop.
        0 -> title = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> value = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> short = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextBoolean()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors for every missing required field are gathered into one message before throwing: with
    // both title and value absent, the message names both, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (title == null) errorBuilder = errorBuilder.appendNullableError("title")
    if (value == null) errorBuilder = errorBuilder.appendNullableError("value")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! cannot fail, since the check above throws whenever title or value is null.
    return AttachmentField(title = title!!, value = value!!, short = short)
  }
}
