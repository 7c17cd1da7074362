/*
 * Converts Citations to and from a JSON object holding one boolean, enabled. When reading, the
 * field must be present and non-null and unknown names are skipped; when writing, the field is
 * always emitted.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiCitationsJsonAdapter : NamedJsonAdapter<Citations>("KotshiJsonAdapter(Citations)") {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  override fun toJson(writer: JsonWriter, value: Citations?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("enabled")
    writer.value(value.enabled)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Citations? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // enabled is a primitive, and its starting value of false cannot show that the key was absent,
    // so enabled_isSet records whether a real boolean was read.
    var enabled = false
    var enabled_isSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is skipped and leaves enabled_isSet false, so it fails in the same
          // way as a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            enabled = reader.nextBoolean()
            enabled_isSet = true
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The thrown JsonDataException names the field and ends with the reader's path.
    var errorBuilder: StringBuilder? = null
    if (!enabled_isSet) {
      errorBuilder = errorBuilder.appendNullableError("enabled")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ")
      errorBuilder.append(reader.getPath())
      errorBuilder.append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Citations(
        enabled = enabled
    )
  }
}
