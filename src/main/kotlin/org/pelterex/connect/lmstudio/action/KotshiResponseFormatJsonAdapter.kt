/*
 * Converts ResponseFormat values to and from JSON objects holding a single "type" member, whose
 * own encoding is handled by a ResponseFormatType adapter fetched from Moshi once, when this
 * adapter is built. toJson writes JSON null for a null value and otherwise an object with just
 * "type". fromJson accepts a JSON null, ignores any other member, and keeps the last "type" if the
 * name repeats. It throws JsonDataException, carrying the reader path, when "type" is missing or
 * decodes to null.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiResponseFormatJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : NamedJsonAdapter<org.pelterex.connect.lmstudio.action.ResponseFormat>("KotshiJsonAdapter(ResponseFormat)") {
  private val typeAdapter: JsonAdapter<org.pelterex.connect.lmstudio.ResponseFormatType> = moshi.adapter<org.pelterex.connect.lmstudio.ResponseFormatType>(org.pelterex.connect.lmstudio.ResponseFormatType::class.java, emptySet(), "type")

  /**
   * Index 0 of these options is the only match; selectName returns -1 for every other name, which
   * is then skipped with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type")

  override fun toJson(writer: JsonWriter, value_: org.pelterex.connect.lmstudio.action.ResponseFormat?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): org.pelterex.connect.lmstudio.action.ResponseFormat? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<org.pelterex.connect.lmstudio.action.ResponseFormat>()
    }
    var type: org.pelterex.connect.lmstudio.ResponseFormatType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = typeAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // A null here covers both an absent "type" and one the delegate read as null, so both give the
    // same error.
    if (type == null) {
      errorBuilder = errorBuilder.appendNullableError("type")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The assertion cannot fail, because a null type already threw above.
    return ResponseFormat(type = type!!)
  }
}
