/*
 * Converts WebSearchFailed values to and from JSON objects keyed error_code and type, delegating
 * error_code to the ErrorCode adapter from Moshi. Reading gathers both fields into locals and
 * rejects a null error_code. It then calls the constructor directly when type was given, or else a
 * cached reflective constructor so the class default fills type.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import org.pelterex.connect.anthropic.ErrorCode
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * JsonAdapter for [WebSearchFailed] using reflection.
 */
@InternalKotshiApi
class KotshiWebSearchFailedJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<WebSearchFailed>("KotshiJsonAdapter(WebSearchFailed)") {
  private val error_codeAdapter: JsonAdapter<ErrorCode> = moshi.adapter(ErrorCode::class.java, emptySet(), "error_code")

  /**
   * Each name's index here is what selectName returns for it, so 0 is error_code and 1 is type
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error_code", "type")

  @Volatile
  private var constructorRef: Constructor<WebSearchFailed>? = null

  override fun toJson(writer: JsonWriter, value: WebSearchFailed?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("error_code")
    error_codeAdapter.toJson(writer, value.error_code)
    writer.name("type")
    writer.value(value.type)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): WebSearchFailed? {
    if (reader.peek() === JsonReader.Token.NULL) return reader.nextNull()
    // All bits start set, and bit 1 (0x2) is cleared only when type holds a non-null string. A
    // final 0xfffffffd therefore means type was supplied.
    var mask0 = -1
    var error_code: ErrorCode? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> error_code = this.error_codeAdapter.fromJson(reader)
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            type = reader.nextString()
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        }
      }
    }
    reader.endObject()
    var error: StringBuilder? = null
    // A missing key and a value the ErrorCode adapter turns into null both end in a
    // JsonDataException naming the field and reader path.
    if (error_code === null) {
      error = error.appendNullableError("error_code")
    }
    if (error !== null) {
      error.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(error.toString())
    }

    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xfffffffd.toInt()) {
      WebSearchFailed(error_code!!, type!!)
    } else {
      var localConstructor = this.constructorRef
      if (localConstructor === null) {
        this.constructorRef =
          WebSearchFailed::class.java.getDeclaredConstructor(
            ErrorCode::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
          )
        localConstructor = this.constructorRef
      }
      // The mask and a null marker follow the real arguments; a set bit makes that parameter take
      // its default, e.g. mask 0xffffffff when type was absent.
      localConstructor!!.newInstance(error_code, type, mask0, null)
    }
  }
}
