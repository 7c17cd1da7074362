/*
 * Converts DeltaContent.Json to and from a JSON object through Moshi. fromJson reads the object in
 * one pass: it keeps partial_json, reads and discards type, and skips any other name, then throws
 * JsonDataException if partial_json never got a value. toJson writes the constant type
 * input_json_delta and then partial_json.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDeltaContent_JsonJsonAdapter : NamedJsonAdapter<DeltaContent.Json>("KotshiJsonAdapter(DeltaContent.Json)") {
  /**
   * selectName returns 0 for partial_json, 1 for type and -1 for any other name, so the when
   * branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("partial_json", "type")

  override fun fromJson(reader: JsonReader): DeltaContent.Json? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DeltaContent.Json>()
    }

    var partial_json: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is skipped and leaves partial_json null, so it fails in the same way
          // as a missing key.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            partial_json = reader.nextString()
          }
        }
        // The type value is read and dropped without being compared, so any string tag is
        // accepted.
        1 -> reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    if (partial_json == null) {
      _errorBuilder = _errorBuilder.appendNullableError("partial_json")
    }
    if (_errorBuilder != null) {
      _errorBuilder!!.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorBuilder.toString())
    }
    return DeltaContent.Json(
      partial_json = partial_json!!
    )
  }

  override fun toJson(writer: JsonWriter, value: DeltaContent.Json?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type").value("input_json_delta")
    writer.name("partial_json").value(value.partial_json)
    writer.endObject()
  }
}
