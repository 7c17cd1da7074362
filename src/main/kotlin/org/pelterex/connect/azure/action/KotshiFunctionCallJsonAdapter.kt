/*
 * Converts FunctionCall values to and from JSON objects with the required string keys name and
 * arguments. fromJson accepts the keys in any order and skips unknown ones. Only after the object
 * closes does it check that both values arrived, and it throws JsonDataException if either is
 * missing.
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
 * JsonAdapter for [FunctionCall].
 */
@InternalKotshiApi
public class KotshiFunctionCallJsonAdapter : NamedJsonAdapter<FunctionCall>("KotshiJsonAdapter(FunctionCall)") {
  /**
   * Key order fixes the selectName indexes: 0 for name, 1 for arguments, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "arguments")

  @Suppress("DEPRECATION")
  override fun toJson(writer: JsonWriter, value: FunctionCall?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name")
    writer.value(value.name)
    writer.name("arguments")
    writer.value(value.arguments)
    writer.endObject()
  }

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): FunctionCall? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<FunctionCall>()
    }

    var _name: String? = null
    var _arguments: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null is consumed without assigning, so {"name":"a","name":null} keeps "a", while
        // a repeated non-null key keeps the last value.
        0 ->
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            _name = reader.nextString()
          }
        1 ->
          if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else {
            _arguments = reader.nextString()
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run before anything is thrown, so one message names every missing or null
    // property, followed by the reader path.
    var exception_builder: StringBuilder? = null

    if (_name == null) {
      exception_builder = exception_builder.appendNullableError("name")
    }
    if (_arguments == null) {
      exception_builder = exception_builder.appendNullableError("arguments")
    }
    if (exception_builder != null) {
      exception_builder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(exception_builder.toString())
    }
    // These assertions cannot fail, because the checks above threw if either value was null.
    return FunctionCall(
        _name!!,
        _arguments!!)
  }
}
