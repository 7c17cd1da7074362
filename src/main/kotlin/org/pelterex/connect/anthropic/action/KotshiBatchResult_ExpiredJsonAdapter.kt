/*
 * Writes BatchResult.Expired as an object holding only its "type" label, and reads any object back
 * as the single Expired instance, ignoring its fields.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchResult_ExpiredJsonAdapter : NamedJsonAdapter<BatchResult.Expired>("KotshiJsonAdapter(BatchResult.Expired)") {

  override fun toJson(writer: JsonWriter, value: BatchResult.Expired?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("type").value("expired")
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): BatchResult.Expired? = when(reader.peek()) {
    JsonReader.Token.NULL -> reader.nextNull<BatchResult.Expired>()
    JsonReader.Token.BEGIN_OBJECT -> {
      // Skips the entire object so the reader moves past it; a non-null non-object value goes to
      // the error branch instead.
      reader.skipValue()
      BatchResult.Expired
    }
    else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
  }
}
