/*
 * Converts Models to and from JSON objects keyed data, has_more, first_id and last_id. Writing
 * emits every key in a fixed order. Reading stores the known keys in locals, skips unknown ones,
 * rejects a missing or null data, and records in a bit mask which optional keys were read. If all
 * of them were read it calls the primary constructor; otherwise it calls the cached
 * default-argument constructor, so absent fields take their defaults.
 */
package org.pelterex.connect.anthropic.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiModelsJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Models>("KotshiJsonAdapter(Models)") {
  private val dataAdapter: JsonAdapter<List<ModelInfo>> =
      moshi.adapter<List<ModelInfo>>(Types.newParameterizedType(List::class.java, ModelInfo::class.java), emptySet(), "data")

  /**
   * selectName returns the index of the matched key in this list, so this order fixes the numbers
   * in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "has_more", "first_id", "last_id")

  @Volatile
  private var defaultConstructor: Constructor<Models>? = null

  override fun toJson(writer: JsonWriter, value: Models?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
        .name("data")
    dataAdapter.toJson(writer, value.data)
    writer.name("has_more").value(value.has_more)
        .name("first_id").value(value.first_id)
        .name("last_id").value(value.last_id)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Models? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Models>()
    }

    // Bit n stands for constructor parameter n; it is cleared once that key's value is read, and
    // any bit still set asks the default-argument constructor for that parameter's default.
    var mask = -1
    var data: List<ModelInfo>? = null
    var has_more: Boolean = false
    var first_id: String? = null
    var last_id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = dataAdapter.fromJson(reader)
        1 -> {
          // A JSON null for has_more leaves bit 1 set, so it counts as absent rather than as
          // false.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            has_more = reader.nextBoolean()
            mask = mask and 0xfffffffd.toInt()
          }
        }
        2 -> {
          // Here an explicit null is kept and still clears bit 2.
          first_id = if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
              null
            } else {
              reader.nextString()
            }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          last_id = if (reader.peek() == JsonReader.Token.NULL) {
              reader.skipValue()
              null
            } else {
              reader.nextString()
            }
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (data == null) {
      errorBuilder = errorBuilder.appendNullableError("data")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Example: an object with only data, has_more and first_id gives 0xfffffff9, not 0xfffffff1,
    // so the reflective branch runs and the still-set bit 3 makes last_id take its default.
    val localResult = if (mask == 0xfffffff1.toInt()) {
          Models(
            data = data!!,
            has_more = has_more,
            first_id = first_id,
            last_id = last_id
          )
        } else {
          // Two threads racing here look up the same constructor; the volatile field publishes it
          // to later calls.
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.defaultConstructor
          ?: Models::class.java.getDeclaredConstructor(
            List::class.java,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
          ).also { this.defaultConstructor = it }
          localConstructor.newInstance(
            data,
            has_more,
            first_id,
            last_id,
            mask,
            null
          )
        }
    return localResult
  }
}
