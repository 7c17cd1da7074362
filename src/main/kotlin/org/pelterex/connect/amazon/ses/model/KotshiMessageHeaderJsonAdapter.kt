/*
 * Maps MessageHeader to and from a JSON object with the string fields Name and Value, both
 * required. fromJson accepts them in any order and skips unknown keys. An explicit null counts the
 * same as a missing key. After the object closes, every missing field is reported together in one
 * JsonDataException that ends with the reader's path.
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
class KotshiMessageHeaderJsonAdapter : NamedJsonAdapter<MessageHeader>("KotshiJsonAdapter(MessageHeader)") {
  private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value")
  
  override fun toJson(writer: JsonWriter, value: MessageHeader?) {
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
  
  override fun fromJson(reader: JsonReader): MessageHeader? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<MessageHeader>()
    }
    
    var tmpName: String? = null
    var tmpValue: String? = null
    reader.beginObject()
      while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The null is consumed so the reader stays in step, but tmpName is left unset, so it
          // fails the required check below rather than reaching the constructor.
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
    // Both checks run before anything is thrown, so a header missing both Name and Value reports
    // both in one message.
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
    // The !! cannot fail here, because any null field would already have caused the throw above.
    return MessageHeader(name = tmpName!!,
        value = tmpValue!!)
  }
}
