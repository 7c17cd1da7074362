/*
 * Converts the Thinking.Disabled singleton to and from JSON. Writing always emits an object with
 * only type "disabled". Reading accepts a JSON null or any JSON object and returns the singleton
 * for an object.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiThinking_DisabledJsonAdapter : NamedJsonAdapter<Thinking.Disabled>("KotshiJsonAdapter(Thinking.Disabled)") {
  override fun toJson(writer: JsonWriter, value: Thinking.Disabled?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value("disabled")
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Thinking.Disabled? = when (reader.peek()) {
    JsonReader.Token.NULL -> reader.nextNull<Thinking.Disabled>()
    JsonReader.Token.BEGIN_OBJECT -> {
      // The whole object is skipped without checking its type field, so any object, whatever its
      // type, reads back as Disabled.
      reader.skipValue()
      Thinking.Disabled
    }
    else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
  }
}
