/*
 * Maps the parameterless GetModels singleton to an empty JSON object and back.
 */
package org.pelterex.connect.ollama.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
@Suppress("RedundantVisibilityModifier")
public class KotshiGetModelsJsonAdapter : NamedJsonAdapter<GetModels>("KotshiJsonAdapter(GetModels)") {
  public override fun toJson(writer: JsonWriter, value: GetModels?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): GetModels? {
    // Only the token type is checked: a null yields null, and any object is accepted whatever it
    // contains.
    return when (reader.peek()) {
      JsonReader.Token.NULL -> reader.nextNull<GetModels>()
      JsonReader.Token.BEGIN_OBJECT -> {
        // The whole object, including any fields, is discarded, because GetModels carries no data.
        reader.skipValue()
        GetModels
      }
      else -> throw JsonDataException("Expected BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
    }
  }
}
