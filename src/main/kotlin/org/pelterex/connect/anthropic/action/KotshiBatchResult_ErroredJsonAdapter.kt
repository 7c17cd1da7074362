/*
 * Converts BatchResult.Errored to and from JSON, with "error" as a string-keyed map handled by a
 * Moshi map adapter. Reading records in a bit mask whether a non-null "error" was seen. With that
 * result it builds the instance directly or through Kotlin's default-arguments constructor, which
 * is looked up by reflection once and cached.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchResult_ErroredJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchResult.Errored>("KotshiJsonAdapter(BatchResult.Errored)") {
  private val errorAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), setOf(), "error")

  private val options: JsonReader.Options = JsonReader.Options.of("error", "type")

  /**
   * Volatile so a constructor cached by one thread is visible to others; concurrent first calls
   * may each look it up.
   */
  @Volatile
  @Suppress("PROTECTED_CALL_FROM_PUBLIC")
  private var defaultConstructor: Constructor<BatchResult.Errored>? = null

  override fun toJson(writer: JsonWriter, value: BatchResult.Errored?) {
    if (value == null) {
      writer.nullValue()
      return
    } else {
      writer.beginObject()
      writer.name("type").value("errored")
      writer.name("error")
      errorAdapter.toJson(writer, value.error)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): BatchResult.Errored? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BatchResult.Errored>()
    }
    // Starts with all bits set; a bit still set at the end marks a parameter left to its Kotlin
    // default, and bit 0 is error.
    var mask = -1
    var errorValue: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          errorValue = errorAdapter.fromJson(reader)
          // A null "error" leaves bit 0 set, so it counts as missing.
          if (errorValue != null) mask = mask and 0xfffffffe.toInt()
        }
        1 -> //type ignored
          reader.nextString()
      }
    }
    reader.endObject()
    // -2 means only bit 0 was cleared, so error was read as non-null and the plain constructor
    // applies.
    if (mask == 0xfffffffe.toInt()) {
      return BatchResult.Errored(
        error = errorValue!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        localConstructor = BatchResult.Errored::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        defaultConstructor = localConstructor
      }
      // Example: with no "error" key the mask stays -1, so the constructor gives error its
      // declared default.
      return localConstructor.newInstance(errorValue, mask, null)
    }
  }
}
