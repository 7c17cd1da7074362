/*
 * Converts OpenXJsonSerDe values to and from JSON objects with the keys CaseInsensitive,
 * ColumnToJsonKeyMappings and ConvertDotsInJsonKeysToUnderscores, and hands the map-valued key to
 * a nested Moshi adapter. Writing emits all three keys in a fixed order. Reading stores each known
 * key in a local and records in a bit mask which keys appeared. If every key appeared it calls the
 * plain constructor. Otherwise it calls Kotlin's defaults constructor, which it finds by
 * reflection once and caches, so absent keys take their declared defaults.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiOpenXJsonSerDeJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<OpenXJsonSerDe>("KotshiJsonAdapter(OpenXJsonSerDe)") {
  private val columnToJsonKeyMappingsAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java),
          kotlin.collections.emptySet(), "ColumnToJsonKeyMappings")

  /**
   * The order here fixes the indexes that selectName returns: 0 is CaseInsensitive, 1 is
   * ColumnToJsonKeyMappings and 2 is ConvertDotsInJsonKeysToUnderscores.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("CaseInsensitive", "ColumnToJsonKeyMappings", "ConvertDotsInJsonKeysToUnderscores")

  override fun toJson(writer: JsonWriter, value: OpenXJsonSerDe?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("CaseInsensitive")
    writer.value(value.caseInsensitive)
    writer.name("ColumnToJsonKeyMappings")
    columnToJsonKeyMappingsAdapter.toJson(writer, value.columnToJsonKeyMappings)
    writer.name("ConvertDotsInJsonKeysToUnderscores")
    writer.value(value.convertDotsInJsonKeysToUnderscores)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): OpenXJsonSerDe? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<OpenXJsonSerDe>()
    }
    var caseInsensitive_: Boolean? = null
    var columnToJsonKeyMappings_: Map<String, String>? = null
    var convertDotsInJsonKeysToUnderscores_: Boolean? = null
    // The mask starts with every bit set, and each known key clears its own bit even when its
    // value is null, so a bit that is still set means that key never appeared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is consumed and leaves the local unchanged, so if a key appears
          // twice, an earlier true or false survives a later null.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            caseInsensitive_ = reader.nextBoolean()
          }
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          columnToJsonKeyMappings_ =
              columnToJsonKeyMappingsAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }

        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            convertDotsInJsonKeysToUnderscores_ = reader.nextBoolean()
          }
          mask = mask and 0xfffffffb.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has bits 0 to 2 clear, which means all three keys appeared. If only
    // ColumnToJsonKeyMappings is missing, the mask is -1 & ~1 & ~4 = 0xfffffffa, bit 1 stays set,
    // and the reflective call gives that parameter its default.
    val result: OpenXJsonSerDe = if (mask == 0xfffffff8.toInt()) {
      @Suppress(
          "UNCHECKED_CAST", "RECEIVER_NULLABLE_TYPE_IS_EXTENSION_TYPE_IN_BINARY", "UNNECESSARY_NOT_NULL_ASSERTION"
      )
      OpenXJsonSerDe(caseInsensitive_, columnToJsonKeyMappings_, convertDotsInJsonKeysToUnderscores_)
    } else {
      (this.defaultConstructor ?: OpenXJsonSerDe::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Map::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }).newInstance(caseInsensitive_,
          columnToJsonKeyMappings_, convertDotsInJsonKeysToUnderscores_, mask, null) as OpenXJsonSerDe
    }
    return result
  }

  @Volatile
  private var defaultConstructor: Constructor<OpenXJsonSerDe>? = null
}
