/*
 * Converts a Models wrapper to and from a JSON object whose only recognized key is data. The list
 * contents go to Moshi's adapter for List of Model, which uses the registered Model adapter for
 * each element. Reading skips unknown keys and fails when data is absent or null.
 */
package org.pelterex.connect.openai.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiModelsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Models>("KotshiJsonAdapter(Models)") {
  private val dataAdapter: JsonAdapter<List<Model>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Model::class.java), emptySet(), "data")

  private val options: JsonReader.Options = JsonReader.Options.of("data")

  public override fun toJson(writer: JsonWriter, `value`: Models?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Models? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Models>()
    }

    // Stays null unless a data key with a non-null value is read.
    var data_: List<Model>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data_ = dataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    var errorBuilder: StringBuilder? = null
    // An empty array is accepted; only a missing or null data key reaches this error.
    if (data_ == null) {
      errorBuilder = errorBuilder.appendNullableError("data")
    }
    if (errorBuilder != null) {
      // The path is appended after the object is closed, so the message points at the wrapper
      // itself.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // The !! is guaranteed by the throw above.
    return Models(
        data = data_!!
    )
  }
}
