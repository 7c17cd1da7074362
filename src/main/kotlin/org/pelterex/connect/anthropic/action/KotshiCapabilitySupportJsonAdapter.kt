/*
 * Converts CapabilitySupport to and from a JSON object with one required boolean, supported,
 * through Moshi. Reading skips unknown keys. It throws JsonDataException, naming the reader path,
 * when no non-null value for supported was read.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiCapabilitySupportJsonAdapter : NamedJsonAdapter<CapabilitySupport>(
  "KotshiJsonAdapter(CapabilitySupport)"
) {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "supported"
  )

  override fun toJson(writer: JsonWriter, value: CapabilitySupport?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("supported").value(value.`supported`)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CapabilitySupport? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CapabilitySupport>()
    }
    // A primitive Boolean cannot show absence, so a separate flag records whether a real value was
    // read.
    var `supported`: Boolean = false
    var `supportedIsSet`: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // JSON null is skipped without setting the flag, so it fails the same way as a missing
          // key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            `supported` = reader.nextBoolean()
            `supportedIsSet` = true
          }
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (!`supportedIsSet`) {
      // The builder is created on first use and gets the property name added to it.
      errorBuilder = errorBuilder.appendNullableError("supported")
    }
    if (errorBuilder != null) {
      // The reader's current path is appended so the failing object can be found in the input.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return CapabilitySupport(
      `supported` = `supported`
    )
  }
}
