/*
 * Maps MessageTag to and from a JSON object with two required string fields, Name and Value.
 * toJson writes both in that order. fromJson reads them in any order, skips keys it does not know,
 * and treats a null value as absent. Missing fields are gathered and raised as a single
 * JsonDataException ending with the reader's path, so the non-null assertions at the end cannot
 * fail.
 */
package org.pelterex.connect.amazon.ses.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMessageTagJsonAdapter : NamedJsonAdapter<MessageTag>("KotshiJsonAdapter(MessageTag)") {
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value")
  
  override fun toJson(writer: JsonWriter, value: MessageTag?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Name")
    writer.value(value.name)
    writer.name("Value")
    writer.value(value.value)
    writer.endObject()
  }
  
  override fun fromJson(reader: JsonReader): MessageTag? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<MessageTag>()
    }
    
    var tmpName: String? = null
    var tmpValue: String? = null
    reader.beginObject()
      while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Consuming the null keeps the reader in step while leaving tmpName unset for the
          // required check.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            tmpName = reader.nextString()
          }
        }
        
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            tmpValue = reader.nextString()
          }
        }
        
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"Name":"a"} leaves tmpValue null, so only value is appended and the exception
    // names that one field.
    var _errorBuilder: StringBuilder? = null
    if (tmpName == null) {
      _errorBuilder = _errorBuilder.appendNullableError("name", "Name")
    }
    if (tmpValue == null) {
      _errorBuilder = _errorBuilder.appendNullableError("value", "Value")
    }
    val _exception = _errorBuilder?.let { JsonDataException(it.append(" (at path ").append(reader.path).append(')').toString()) }
    if (_exception != null) {
      throw _exception
    }
    return MessageTag(name = tmpName!!,
        value = tmpValue!!)
  }
}
