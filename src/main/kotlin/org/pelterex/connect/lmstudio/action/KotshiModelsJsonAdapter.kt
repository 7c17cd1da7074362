/*
 * Converts Models to and from a JSON object, and handles only its data property, a List<Model>
 * delegated to a Moshi adapter. Reading skips unknown keys. It throws JsonDataException naming
 * data and the reader path when that key is missing or null.
 */
package org.pelterex.connect.lmstudio.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiModelsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Models>("KotshiJsonAdapter(Models)") {
  private val dataAdapter: JsonAdapter<List<Model>> = moshi.adapter<List<Model>>(Types.newParameterizedType(List::class.java, Model::class.java), emptySet(), "data")
  
  private val options: JsonReader.Options = JsonReader.Options.of("data")
  
  override fun toJson(writer: JsonWriter, value_: Models?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): Models? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Models>()
    }
    
    var data: List<Model>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = dataAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    
    var errorBuilder: StringBuilder? = null
    // A JSON null for data fails in the same way as an absent key, because both leave the local
    // variable null.
    if (data == null) {
      errorBuilder = errorBuilder.appendNullableError("data")
    } 
    
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    
    // Data is the only property read and it is required, so the constructor is called directly
    // with no mask or defaults constructor.
    val result = Models(
        data = data!!
    )
    
    return result
  }
}
