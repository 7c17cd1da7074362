/*
 * Reads and writes FlexibleTimeWindow as a JSON object with the capitalized keys Mode and
 * MaximumWindowInMinutes. Writing always emits both keys. Reading collects the fields in any
 * order, skips unknown keys, and fails if Mode was missing or null. The adapter needs no Moshi
 * instance because both fields are built-in types.
 */
package org.pelterex.connect.amazon.scheduler.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiFlexibleTimeWindowJsonAdapter : NamedJsonAdapter<FlexibleTimeWindow>("KotshiJsonAdapter(FlexibleTimeWindow)") {
  private val options = JsonReader.Options.of("Mode", "MaximumWindowInMinutes")

  override fun toJson(writer: JsonWriter, value: FlexibleTimeWindow?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Mode").value(value.mode)
    // A null window is still written under its key. JsonWriter then writes null or drops the pair,
    // depending on its serializeNulls setting.
    writer.name("MaximumWindowInMinutes").value(value.maximumWindowInMinutes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): FlexibleTimeWindow? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var mode: String? = null
    var maximumWindowInMinutes: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mode = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        // nextInt fails on a number that is not an integer, such as 1.5, so fractional windows are
        // rejected rather than truncated.
        1 -> maximumWindowInMinutes = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextInt()
        -1 -> {
          // -1 means the key matched no option. Skipping its name and then its value leaves the
          // reader on the next key, so unknown fields are tolerated.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A Mode sent as JSON null and a Mode left out both arrive here as null, so they produce the
    // same error.
    if (mode == null) errorBuilder = errorBuilder.appendNullableError("Mode")
    if (errorBuilder != null) {
      // The reader's path is appended after the object has been closed, so the message points at
      // where this object sits in the document.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return FlexibleTimeWindow(mode = mode!!, maximumWindowInMinutes = maximumWindowInMinutes)
  }
}
