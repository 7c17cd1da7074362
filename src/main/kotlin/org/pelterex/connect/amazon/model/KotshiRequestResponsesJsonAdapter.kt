/*
 * Converts RequestResponses objects to and from JSON objects with the string keys ErrorCode,
 * ErrorMessage and RecordId. Writing emits all three keys in a fixed order. Reading matches each
 * key by its index in options and records in a bit mask which keys were seen. It then picks
 * between the plain constructor and a cached default-arguments constructor. Bit n of the mask
 * stands for option index n, so options, the when branches and the constructor parameters must
 * keep the same order.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiRequestResponsesJsonAdapter :
    NamedJsonAdapter<RequestResponses>("KotshiJsonAdapter(RequestResponses)") {
  private val options: JsonReader.Options = JsonReader.Options.of("ErrorCode", "ErrorMessage", "RecordId")

  @Volatile
  private var defaultConstructor: Constructor<RequestResponses>? = null

  override fun toJson(writer: JsonWriter, `value`: RequestResponses?) {
    if (`value` == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ErrorCode").value(`value`.errorCode)
    writer.name("ErrorMessage").value(`value`.errorMessage)
    writer.name("RecordId").value(`value`.recordId)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): RequestResponses? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<RequestResponses>()
    }

    // Each bit cleared marks a property that was present in the JSON.
    var mask = -1
    var errorCode: String? = null
    var errorMessage: String? = null
    var recordId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is consumed but still clears the bit below, so the property ends
          // up null rather than taking its default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            errorCode = reader.nextString()
          }
          mask = mask and 1.inv()
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            errorMessage = reader.nextString()
          }
          mask = mask and 2.inv()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            recordId = reader.nextString()
          }
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing properties get their defaults through the synthetic default-arguments constructor.
    val result = if (mask == -8) {
      RequestResponses(
        errorCode = errorCode,
    errorMessage = errorMessage,
    recordId = recordId
        )
    } else {
      val localConstructor = defaultConstructor ?: RequestResponses::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(errorCode, errorMessage, recordId, mask, null)
    }
    return result
  }
}
