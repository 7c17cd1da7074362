/*
 * Reads and writes Tag as a JSON object with Key and Value, and rejects any object in which either
 * is missing or null.
 */
package org.pelterex.connect.amazon.core.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTagJsonAdapter : NamedJsonAdapter<Tag>("KotshiJsonAdapter(Tag)") {
  /**
   * selectName returns 0 for Key, 1 for Value and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Key", "Value")

  override fun toJson(writer: JsonWriter, value: Tag?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Key").value(value.Key)
    writer.name("Value").value(value.Value)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Tag? {
    // A JSON null yields a null Tag instead of an error.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var key: String? = null
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Explicit nulls are consumed with nextNull so the check below still catches them, and a
        // repeated name overwrites the earlier value.
        0 -> key = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> value = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          // The name is skipped first and then its value, so the loop stays aligned on names.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Both checks run before the throw, so {} reports Key and Value together in one message.
    if (key == null) errorBuilder = errorBuilder.appendNullableError("Key")
    if (value == null) errorBuilder = errorBuilder.appendNullableError("Value")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The !! cannot fail, because a null key or value would have thrown above.
    return Tag(Key = key!!, Value = value!!)
  }
}
