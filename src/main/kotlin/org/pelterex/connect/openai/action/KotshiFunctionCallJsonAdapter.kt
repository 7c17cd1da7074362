/*
 * Converts FunctionCall to and from a JSON object holding two strings, "name" and "arguments".
 * toJson writes both keys in that order, while fromJson accepts them in any order, skips unknown
 * keys and throws unless both are present and non-null.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiFunctionCallJsonAdapter : NamedJsonAdapter<FunctionCall>("KotshiJsonAdapter(FunctionCall)") {
  /**
   * selectName returns 0 for "name" and 1 for "arguments", and the when branches in fromJson rely
   * on that order.
   */
  private val options = JsonReader.Options.of("name", "arguments")

  override fun toJson(writer: JsonWriter, value: FunctionCall?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("name").value(value.name)
    writer.name("arguments").value(value.arguments)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): FunctionCall? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
    var name: String? = null
    var arguments: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is consumed and leaves the field null, so it fails the required
        // check below just like a missing key.
        0 -> name = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        1 -> arguments = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For an empty object {} both names go into one message, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (name == null) errorBuilder = errorBuilder.appendNullableError("name")
    if (arguments == null) errorBuilder = errorBuilder.appendNullableError("arguments")
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    return FunctionCall(name = name!!, arguments = arguments!!)
  }
}
