/*
 * Converts ModifiedItem to and from a JSON object keyed Attributes, ConsumedCapacity and
 * ItemCollectionMetrics, each value handled by an adapter obtained from Moshi. fromJson skips
 * unknown keys and gives each known key its own setterMask0 bit (1, 2 and 4). When all three
 * appear the constructor is called directly; otherwise a cached reflected default-argument
 * constructor supplies defaults for the missing ones. No property is required.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiModifiedItemJsonAdapter internal constructor(moshi: Moshi): NamedJsonAdapter<ModifiedItem>(
    "KotshiJsonAdapter(" + "ModifiedItem" + ")") {
  /**
   * The nested parameterized type describes a map of maps; Moshi's adapter for Any turns the inner
   * values into maps, lists, strings, booleans or doubles.
   */
  private val attributesAdapter: JsonAdapter<Map<String, Map<String, Any>>> = moshi.adapter(
      Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(
          Map::class.java, String::class.java, Any::class.java)), emptySet(), "Attributes")

  private val consumedCapacityAdapter: JsonAdapter<ConsumedCapacity> = moshi.adapter(
      ConsumedCapacity::class.java, emptySet(), "ConsumedCapacity")

  private val itemCollectionMetricsAdapter: JsonAdapter<ItemCollectionMetrics> = moshi.adapter(
      ItemCollectionMetrics::class.java, emptySet(), "ItemCollectionMetrics")

  /**
   * Index order here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Attributes", "ConsumedCapacity",
      "ItemCollectionMetrics")

  @Volatile
  private var defaultConstructor: Constructor<ModifiedItem>? = null

  override fun toJson(writer: JsonWriter, value: ModifiedItem?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
          .name("Attributes")
      attributesAdapter.toJson(writer, value.attributes)
      writer.name("ConsumedCapacity")
      consumedCapacityAdapter.toJson(writer, value.consumedCapacity)
      writer.name("ItemCollectionMetrics")
      itemCollectionMetricsAdapter.toJson(writer, value.itemCollectionMetrics)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): ModifiedItem? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Starts with all bits set; each key that is read clears its own bit.
    var setterMask0 = -1
    var attributes: Map<String, Map<String, Any>>? = null
    var consumedCapacity: ConsumedCapacity? = null
    var itemCollectionMetrics: ItemCollectionMetrics? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          attributes = attributesAdapter.fromJson(reader)
          // Cleared even if Attributes is JSON null, so the null is passed on instead of the
          // default.
          setterMask0 = setterMask0 and 1.inv()
        }
        1 -> {
          consumedCapacity = consumedCapacityAdapter.fromJson(reader)
          setterMask0 = setterMask0 and 2.inv()
        }
        2 -> {
          itemCollectionMetrics = itemCollectionMetricsAdapter.fromJson(reader)
          setterMask0 = setterMask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: ModifiedItem?
    if (setterMask0 == -8) {
      result = ModifiedItem(
          attributes = attributes,
          consumedCapacity = consumedCapacity,
          itemCollectionMetrics = itemCollectionMetrics
      )
    } else {
      // Looked up only while the field is still null and then reused; @Volatile makes the stored
      // reference visible to other threads.
      if (defaultConstructor == null) {
        defaultConstructor = ModifiedItem::class.java.getDeclaredConstructor(Map::class.java,
            ConsumedCapacity::class.java, ItemCollectionMetrics::class.java, Int::class.java,
            DefaultConstructorMarker::class.java
        )
      }

      // Arguments follow the constructor's parameter order, then the mask and a null for the
      // DefaultConstructorMarker parameter.
      result = defaultConstructor!!.newInstance(
          attributes,
          consumedCapacity,
          itemCollectionMetrics,
          setterMask0,
          null
      )
    }
    return result
  }
}
