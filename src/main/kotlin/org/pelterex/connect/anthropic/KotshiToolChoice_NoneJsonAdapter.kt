/*
 * Converts the ToolChoice.None singleton to and from JSON. Writing emits an object with only type
 * "none". Reading returns the singleton for any JSON object, passes JSON null through, and rejects
 * every other token.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiToolChoice_NoneJsonAdapter : NamedJsonAdapter<ToolChoice.None>("KotshiJsonAdapter(ToolChoice.None)") {
  override fun toJson(writer: JsonWriter, value: ToolChoice.None?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("none")
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ToolChoice.None? = when (reader.peek()) {
    JsonReader.Token.NULL -> reader.nextNull<ToolChoice.None>()
    JsonReader.Token.BEGIN_OBJECT -> {
      // The object's contents, including its type, are skipped unchecked, so any object maps to
      // None.
      reader.skipValue()
      ToolChoice.None
    }
    else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
  }
}
