/*
 * Writes BatchResult.Canceled as an object holding only its "type" label, and reads any object
 * back as the single Canceled instance, ignoring all of its fields.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchResult_CanceledJsonAdapter : NamedJsonAdapter<BatchResult.Canceled>("KotshiJsonAdapter(BatchResult.Canceled)") {


  override fun toJson(writer: JsonWriter, value: BatchResult.Canceled?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("type").value("canceled")
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): BatchResult.Canceled? = when(reader.peek()) {
    JsonReader.Token.NULL -> reader.nextNull<BatchResult.Canceled>()
    JsonReader.Token.BEGIN_OBJECT -> {
      // Consumes the whole object, whatever it contains, so the reader ends up after it.
      reader.skipValue()
      BatchResult.Canceled
    }
    else -> throw JsonDataException("Expected BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
  }
}
