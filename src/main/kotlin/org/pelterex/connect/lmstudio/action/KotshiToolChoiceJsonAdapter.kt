/*
 * Converts ToolChoice values to and from JSON objects that wrap one "function" member, which is
 * encoded and decoded by a Function adapter fetched from Moshi when this adapter is constructed.
 * toJson emits JSON null for a null value and otherwise an object containing only "function".
 * fromJson skips unknown members and keeps the last "function" if it appears more than once. It
 * raises JsonDataException, with the reader path appended, when "function" is absent or the
 * delegate returns null.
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
class KotshiToolChoiceJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : NamedJsonAdapter<ToolChoice>("KotshiJsonAdapter(ToolChoice)") {
  private val functionAdapter: JsonAdapter<org.pelterex.connect.lmstudio.action.Function> = moshi.adapter<org.pelterex.connect.lmstudio.action.Function>(org.pelterex.connect.lmstudio.action.Function::class.java, emptySet<Annotation>(), "function")

  /**
   * "function" is option 0; any other name makes selectName return -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("function")

  override fun toJson(writer: JsonWriter, value_: ToolChoice?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("function")
    functionAdapter.toJson(writer, value_.function)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ToolChoice? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ToolChoice>()
    }
    var function: org.pelterex.connect.lmstudio.action.Function? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          function = functionAdapter.fromJson(reader)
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
    // Both an absent member and a JSON null that the delegate decodes as null land here.
    if (function == null) {
      errorBuilder = errorBuilder.appendNullableError("function")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Safe to assert non-null, because the null case threw just above.
    return ToolChoice(function = function!!)
  }
}
