/*
 * Converts a TimeoutConfig to and from a JSON object with a single member,
 * inProgressTimeoutInMinutes. Reading accepts a null document, a null or missing member, and
 * unknown members, which are skipped with their values.
 */
package org.pelterex.connect.amazon.iot.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiTimeoutConfigJsonAdapter : NamedJsonAdapter<TimeoutConfig>("KotshiJsonAdapter(TimeoutConfig)") {
  private val options = JsonReader.Options.of("inProgressTimeoutInMinutes")

  override fun toJson(writer: JsonWriter, value: TimeoutConfig?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // A null timeout is written as JSON null, or dropped entirely when the writer does not
    // serialize nulls.
    writer.name("inProgressTimeoutInMinutes").value(value.inProgressTimeoutInMinutes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): TimeoutConfig? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var inProgressTimeoutInMinutes: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The value is read as a Long, so 90 becomes 90L, while a fractional value such as 1.5
        // throws.
        0 -> inProgressTimeoutInMinutes = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextLong()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TimeoutConfig(inProgressTimeoutInMinutes = inProgressTimeoutInMinutes)
  }
}
