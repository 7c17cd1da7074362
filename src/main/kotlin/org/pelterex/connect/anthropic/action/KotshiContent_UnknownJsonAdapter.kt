/*
 * Converts Content.Unknown to and from a JSON object whose only field is the string raw. Unlike
 * the other content adapters, it writes no type field and needs no Moshi instance, because it
 * reads raw directly as a string.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiContent_UnknownJsonAdapter : NamedJsonAdapter<Content.Unknown>("KotshiJsonAdapter(Content.Unknown)")
    {
  private val options: JsonReader.Options = JsonReader.Options.of("raw")

  override fun toJson(writer: JsonWriter, `value`: Content.Unknown?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("raw").value(value.raw)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): Content.Unknown? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var rawValue: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is skipped rather than read with nextString, which leaves rawValue
          // null so it is reported as missing below.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else rawValue = reader.nextString()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var exception: StringBuilder? = null
    // raw has no default, so an absent or null raw always ends in a JsonDataException that carries
    // the reader's path.
    if (rawValue == null) {
      exception = exception.appendNullableError("raw")
    }
    if (exception != null) {
      exception.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception.toString())
    }

    return Content.Unknown(
      raw = rawValue!!
    )
  }
}
