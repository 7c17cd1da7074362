/*
 * Converts Tool to and from a JSON object holding a type string and a function, with function
 * handled by Moshi's FunctionSpec adapter. fromJson skips unknown keys, and a repeated key
 * overwrites the earlier value. Both properties are required: a missing or null one is collected
 * into one JsonDataException with the reader path.
 */
package org.pelterex.connect.azure.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiToolJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Tool>("KotshiJsonAdapter(Tool)") {
  /**
   * The adapter comes from the Moshi instance, so the nested function object is handled by
   * whatever adapter Moshi provides for FunctionSpec.
   */
  private val functionAdapter: JsonAdapter<FunctionSpec> = moshi.adapter(FunctionSpec::class.java, emptySet(), "function")

  private val options = JsonReader.Options.of("type", "function")

  override fun toJson(writer: JsonWriter, value: Tool?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type").value(value.type)
    writer.name("function")
    functionAdapter.toJson(writer, value.function)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Tool? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var type: String? = null
    var function: FunctionSpec? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null type stays null and fails the required check below.
        0 -> type = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> function = functionAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (type == null) errorBuilder = errorBuilder.appendNullableError("type")
    // If type and function are both missing, both names go into the same message.
    if (function == null) errorBuilder = errorBuilder.appendNullableError("function")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return Tool(type = type!!, function = function!!)
  }
}
