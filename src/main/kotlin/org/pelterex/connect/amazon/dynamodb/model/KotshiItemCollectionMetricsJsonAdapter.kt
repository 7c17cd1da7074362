/*
 * Converts ItemCollectionMetrics to and from a JSON object with ItemCollectionKey and
 * SizeEstimateRangeGB, and delegates each value to a Moshi adapter for its map or list type.
 * fromJson records which keys it saw in a bit mask. When both were seen it calls the primary
 * constructor. Otherwise it calls the Kotlin synthetic default constructor through reflection, so
 * that missing properties take their declared defaults. That constructor is looked up on first
 * need and cached in defaultConstructor.
 */
package org.pelterex.connect.amazon.dynamodb.model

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
public class KotshiItemCollectionMetricsJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ItemCollectionMetrics>("KotshiJsonAdapter(ItemCollectionMetrics)") {
  private val itemCollectionKeyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> = moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java),
      emptySet(), "ItemCollectionKey")

  private val sizeEstimateRangeGBAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
      "SizeEstimateRangeGB")

  private val options: JsonReader.Options = JsonReader.Options.of("ItemCollectionKey", "SizeEstimateRangeGB")

  override fun toJson(writer: JsonWriter, `value`: ItemCollectionMetrics?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("ItemCollectionKey")
    itemCollectionKeyAdapter.toJson(writer, value.itemCollectionKey)
    writer.name("SizeEstimateRangeGB")
    sizeEstimateRangeGBAdapter.toJson(writer, value.sizeEstimateRangeGB)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ItemCollectionMetrics? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var itemCollectionKey: Map<AttributeName, AttributeValue>? = null
    var sizeEstimateRangeGB: List<Long>? = null
    reader.beginObject()
    // The mask starts with all bits set, and each key read clears its own bit: bit 0 for
    // ItemCollectionKey, bit 1 for SizeEstimateRangeGB. A bit still set marks a parameter to
    // default. A key present with a null value still clears its bit.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          itemCollectionKey = itemCollectionKeyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          sizeEstimateRangeGB = sizeEstimateRangeGBAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. For example, if only ItemCollectionKey is present
    // the mask is 0xfffffffe, so bit 1 stays set and the reflective path lets sizeEstimateRangeGB
    // take its default.
    return if (mask0 == 0xfffffffc.toInt()) {
       ItemCollectionMetrics(
        itemCollectionKey = itemCollectionKey,
        sizeEstimateRangeGB = sizeEstimateRangeGB
      )
    }
    else {
      val localConstructor: Constructor<ItemCollectionMetrics> = this.defaultConstructor
          ?: ItemCollectionMetrics::class.java.getDeclaredConstructor(Map::class.java,
          List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }
      // The mask tells the synthetic constructor which arguments to replace with defaults. The
      // trailing null fills its DefaultConstructorMarker parameter, which only distinguishes that
      // constructor's signature.
      localConstructor.newInstance(
          itemCollectionKey,
          sizeEstimateRangeGB,
          mask0,
          null
      )
    }
  }

  @Volatile
  private var defaultConstructor: Constructor<ItemCollectionMetrics>? = null
}
