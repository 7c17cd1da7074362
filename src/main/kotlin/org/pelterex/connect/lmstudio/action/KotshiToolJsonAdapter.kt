/*
 * Converts Tool values to and from JSON objects whose single "function" member holds a
 * FunctionSpec, delegating that member to a FunctionSpec adapter obtained from Moshi at
 * construction. toJson writes JSON null for a null Tool, else an object with just "function".
 * fromJson passes through a top-level JSON null, discards unrecognised members, and lets a
 * repeated "function" overwrite the earlier one. A missing or null "function" ends in
 * JsonDataException quoting the reader path.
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
class KotshiToolJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : NamedJsonAdapter<Tool>("KotshiJsonAdapter(Tool)") {
  private val functionAdapter: JsonAdapter<org.pelterex.connect.lmstudio.action.FunctionSpec> = moshi.adapter<org.pelterex.connect.lmstudio.action.FunctionSpec>(org.pelterex.connect.lmstudio.action.FunctionSpec::class.java, emptySet<Annotation>(), "function")

  /**
   * Only "function" is recognised, at index 0; everything else comes back as -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("function")

  override fun toJson(writer: JsonWriter, value_: Tool?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("function")
    functionAdapter.toJson(writer, value_.function)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Tool? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Tool>()
    }
    var function: org.pelterex.connect.lmstudio.action.FunctionSpec? = null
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
    // This catches both the case where no "function" member appeared and the case where it was
    // present but decoded to null.
    if (function == null) {
      errorBuilder = errorBuilder.appendNullableError("function")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // The non-null assertion holds, since the error branch above has already thrown.
    return Tool(function = function!!)
  }
}
