/*
 * Converts BatchWriteItems to and from a JSON object keyed UnprocessedItems, ConsumedCapacity and
 * ItemCollectionMetrics, handing each value to a delegate adapter fetched from the Moshi instance
 * when this adapter is built. toJson writes the three keys in that fixed order. fromJson accepts
 * the keys in any order and records in a bit mask which ones appeared. It then builds the result
 * through the normal constructor or through the cached synthetic defaults constructor, so absent
 * keys fall back to their Kotlin defaults.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.ReqWriteItem
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiBatchWriteItemsJsonAdapter(moshi: Moshi) :
  NamedJsonAdapter<BatchWriteItems>("KotshiJsonAdapter(BatchWriteItems)") {
  private val unprocessedItemsAdapter: JsonAdapter<Map<String, ReqWriteItem>> =
    moshi.adapter(
      Types.newParameterizedType(Map::class.java,
        String::class.java,
        ReqWriteItem::class.java),
      kotlin.collections.emptySet(),
      "UnprocessedItems"
    )

  private val consumedCapacityAdapter: JsonAdapter<List<ConsumedCapacity>> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java,
        ConsumedCapacity::class.java),
      kotlin.collections.emptySet(),
      "ConsumedCapacity"
    )

  private val itemCollectionMetricsAdapter: JsonAdapter<ItemCollectionMetrics> =
    moshi.adapter(
      ItemCollectionMetrics::class.java,
      kotlin.collections.emptySet(),
      "ItemCollectionMetrics"
    )

  /**
   * The indices 0, 1 and 2 that selectName returns are the branch numbers in fromJson, so this
   * order must match those branches.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "UnprocessedItems",
      "ConsumedCapacity",
      "ItemCollectionMetrics"
    )

  @Volatile
  @Suppress("UNCHECKED_CAST")
  private var defaultConstructor: Constructor<BatchWriteItems>? = null

  override fun toJson(writer: JsonWriter, value: BatchWriteItems?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      writer.name("UnprocessedItems")
      unprocessedItemsAdapter.toJson(writer,value.unprocessedItems)
      writer.name("ConsumedCapacity")
      consumedCapacityAdapter.toJson(writer,value.consumedCapacity)
      writer.name("ItemCollectionMetrics")
      itemCollectionMetricsAdapter.toJson(writer,value.itemCollectionMetrics)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): BatchWriteItems? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<BatchWriteItems>()
    }

    // Every bit starts set: bit 0 is UnprocessedItems, bit 1 ConsumedCapacity and bit 2
    // ItemCollectionMetrics. A bit still set at the end tells the synthetic constructor to use
    // that parameter's default.
    var mask0 = -1
    var unprocessedItems: Map<String, ReqWriteItem>? = null
    var consumedCapacity: List<ConsumedCapacity>? = null
    var itemCollectionMetrics: ItemCollectionMetrics? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          unprocessedItems = unprocessedItemsAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null replaces the
          // default instead of falling back to it.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          consumedCapacity = consumedCapacityAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          itemCollectionMetrics = itemCollectionMetricsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is equal only when bits 0 to 2 are all cleared. For example, an object holding just
    // ConsumedCapacity ends with 0xfffffffd, so it takes the reflective branch with bits 0 and 2
    // still set.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      BatchWriteItems(
        unprocessedItems = unprocessedItems,
        consumedCapacity = consumedCapacity,
        itemCollectionMetrics = itemCollectionMetrics
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<BatchWriteItems> = this.defaultConstructor ?:
        BatchWriteItems::class.java.getDeclaredConstructor(Map::class.java,
            List::class.java,
            ItemCollectionMetrics::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java)
        .also { this.defaultConstructor = it }
      // The arguments follow the lookup's parameter list: the three properties, the mask, then
      // null for the DefaultConstructorMarker.
      localConstructor.newInstance(
          unprocessedItems,
          consumedCapacity,
          itemCollectionMetrics,
          mask0,
          null
      )
    }
  }
}
