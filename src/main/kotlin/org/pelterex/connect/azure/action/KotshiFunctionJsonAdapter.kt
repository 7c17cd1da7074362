/*
 * Converts Function values to and from JSON objects with a single required string key, name.
 * fromJson skips unknown keys and treats a JSON null for name as absent. It throws
 * JsonDataException with the reader path when no non-null name was found.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [Function].
 */
@InternalKotshiApi
public class KotshiFunctionJsonAdapter : NamedJsonAdapter<Function>("KotshiJsonAdapter(Function)") {
  /**
   * Index 0 from selectName means name, and every other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "name")

  @Suppress("DEPRECATION")
  override fun toJson(writer: JsonWriter, value: Function?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name")
    writer.value(value.name)
    writer.endObject()
  }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): Function? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Function>()
    }

    var _name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Skipping a null leaves any earlier name in place, so {"name":"x","name":null} still
        // yields "x".
        0 ->
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            _name = reader.nextString()
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception_builder: StringBuilder? = null

    if (_name == null) {
      exception_builder = exception_builder.appendNullableError("name")
    }
    // The builder is non-null only when name was missing, so the assertion below never sees null.
    if (exception_builder != null) {
      exception_builder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception_builder.toString())
    }
    return Function(
        _name!!)
  }
}
