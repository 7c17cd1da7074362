/*
 * Converts a SourceCodeVersion to and from a JSON object with the keys Type and Value. Both are
 * plain strings, so this adapter needs no Moshi instance. Both fields are optional: a missing key
 * or an explicit null leaves the matching property null, and unknown keys are skipped, so absent
 * data raises no error.
 */
package org.pelterex.connect.amazon.apprunner.action

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

// Generated code. Do not modify.
@OptIn(ExperimentalStdlibApi::class)
@InternalKotshiApi
class KotshiSourceCodeVersionJsonAdapter : NamedJsonAdapter<SourceCodeVersion>("KotshiJsonAdapter(SourceCodeVersion)") {
  /**
   * Index 0 is Type and index 1 is Value in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Type", "Value")

  override fun toJson(writer: JsonWriter, value: SourceCodeVersion?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.run {
      beginObject()
      name("Type")
      value(value.type)
      name("Value")
      value(value.value)
      endObject()
    }
  }

  override fun fromJson(reader: JsonReader): SourceCodeVersion? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var _type: String? = null
    var _value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // nextString is only called on a non-null token; a null is skipped, so _type stays null.
          if (reader.peek() != JsonReader.Token.NULL) {
            _type = reader.nextString()
          } else {
            reader.skipValue()
          }
        }
        1 -> {
          if (reader.peek() != JsonReader.Token.NULL) {
            _value = reader.nextString()
          } else {
            reader.skipValue()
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
    // No required-field check exists here, so an empty object {} yields a SourceCodeVersion with
    // both properties null.
    return SourceCodeVersion(
      type = _type,
      value = _value
    )
  }
}
