/*
 * Converts ToolCall to and from a JSON object with id, type and function. The id and type strings
 * are written directly, and function goes through Moshi's FunctionCall adapter. fromJson skips
 * unknown keys and lets a repeated key overwrite the earlier value. All three properties are
 * required, and every one that is absent or null is named in a single JsonDataException with the
 * reader path.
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
class KotshiToolCallJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ToolCall>("KotshiJsonAdapter(ToolCall)") {
  private val functionAdapter: JsonAdapter<FunctionCall> = moshi.adapter(FunctionCall::class.java, emptySet(), "function")

  private val options = JsonReader.Options.of("id", "type", "function")

  override fun toJson(writer: JsonWriter, value: ToolCall?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("id").value(value.id)
    writer.name("type").value(value.type)
    writer.name("function")
    functionAdapter.toJson(writer, value.function)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ToolCall? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var id: String? = null
    var type: String? = null
    var function: FunctionCall? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is read as null, so it is reported below as if the key were absent.
        0 -> id = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> type = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        2 -> function = functionAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // The checks do not stop at the first failure; for example, a missing id and function are both
    // appended to one message.
    if (id == null) errorBuilder = errorBuilder.appendNullableError("id")
    if (type == null) errorBuilder = errorBuilder.appendNullableError("type")
    if (function == null) errorBuilder = errorBuilder.appendNullableError("function")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Each !! holds because any null property threw above.
    return ToolCall(id = id!!, type = type!!, function = function!!)
  }
}
