/*
 * Converts CacheControl to and from JSON, with a nullable "ttl" handled by the CacheTtl adapter
 * and a string "type". Reading tracks in a bit mask which fields were supplied: bit 0 for ttl and
 * bit 1 for type. When both were supplied it calls the constructor directly. Otherwise it uses
 * Kotlin's default-arguments constructor, looked up by reflection once and cached, so absent
 * fields take their declared defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiCacheControlJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CacheControl>("KotshiJsonAdapter(CacheControl)") {
  private val ttlAdapter: JsonAdapter<CacheTtl> = moshi.adapter(CacheTtl::class.java, setOf(), "ttl")

  private val options: JsonReader.Options = JsonReader.Options.of("ttl", "type")

  @Volatile
  @Suppress("PROTECTED_CALL_FROM_PUBLIC")
  private var defaultConstructor: Constructor<CacheControl>? = null

  override fun toJson(writer: JsonWriter, value: CacheControl?) {
    if (value == null) {
      writer.nullValue()
      return
    } else {
      writer.beginObject()
      writer.name("ttl")
      ttlAdapter.toJson(writer, value.ttl)
      // type is written from the stored value, not from a fixed label.
      writer.name("type").value(value.type)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): CacheControl? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CacheControl>()
    }
    var mask = -1
    var ttlValue: CacheTtl? = null
    var typeValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          ttlValue = ttlAdapter.fromJson(reader)
          // Bit 0 is cleared even for a null ttl, so an explicit null is kept rather than replaced
          // by the default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // A null type is skipped and bit 1 stays set, so it counts as absent.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            typeValue = reader.nextString()
            mask = mask and 0xfffffffd.toInt()
          }
        }
      }
    }
    reader.endObject()
    // -4 means bits 0 and 1 are both cleared. Example: {"ttl":null,"type":"x"} gives -1 & -2 & -3
    // = -4.
    if (mask == 0xfffffffc.toInt()) {
      return CacheControl(
        ttl = ttlValue,
        type = typeValue!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        localConstructor = CacheControl::class.java.getDeclaredConstructor(CacheTtl::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        defaultConstructor = localConstructor
      }
      // Example: if only "type" is present the mask is -3, so bit 0 is still set and ttl takes its
      // default while the read type is passed through.
      return localConstructor.newInstance(ttlValue, typeValue, mask, null)
    }
  }
}
