/*
 * Maps RawMessage to and from a JSON object whose only key, Data, holds a Base64Blob converted by
 * the Moshi adapter for that type. fromJson skips any other keys. If Data never sets a value, it
 * fails with a JsonDataException carrying the reader's path.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiRawMessageJsonAdapter(moshi: Moshi) : NamedJsonAdapter<RawMessage>("KotshiJsonAdapter(RawMessage)") {
  /**
   * Resolved once from the Moshi passed in, so the Base64Blob conversion is whatever that instance
   * provides when this adapter is built.
   */
  private val dataAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(), "data")
  
  private val options: JsonReader.Options = JsonReader.Options.of("Data")
  
  override fun toJson(writer: JsonWriter, value: RawMessage?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Data")
    // value.data is handed straight to the delegate, which decides the encoded form that is
    // written.
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): RawMessage? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<RawMessage>()
    }
    
    var tmpData: Base64Blob? = null
    reader.beginObject()
      while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tmpData = dataAdapter.fromJson(reader)
        }
        
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _errorBuilder: StringBuilder? = null
    // An absent Data key leaves tmpData null and ends here. The error names both the property data
    // and the JSON key Data.
    if (tmpData == null) {
      _errorBuilder = _errorBuilder.appendNullableError("data", "Data")
    }
    val _exception = _errorBuilder?.let { JsonDataException(it.append(" (at path ").append(reader.path).append(')').toString()) }
    if (_exception != null) {
      throw _exception
    }
    return RawMessage(data = tmpData!!)
  }
}
