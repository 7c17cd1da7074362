/*
 * Converts ModifiedItems to and from a JSON object keyed ConsumedCapacity and
 * ItemCollectionMetrics. fromJson skips unknown keys and clears bit 1 or 2 of setterMask0 for each
 * known key it reads. When both appear the constructor is called directly; otherwise the mask goes
 * to a reflected default-argument constructor, cached after the first lookup, so missing
 * properties take their defaults.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiModifiedItemsJsonAdapter internal constructor(moshi: Moshi): NamedJsonAdapter<ModifiedItems>(
    "KotshiJsonAdapter(" + "ModifiedItems" + ")") {
  private val consumedCapacityAdapter: JsonAdapter<ConsumedCapacity> = moshi.adapter(
      ConsumedCapacity::class.java, emptySet(), "ConsumedCapacity")

  private val itemCollectionMetricsAdapter: JsonAdapter<ItemCollectionMetrics> = moshi.adapter(
      ItemCollectionMetrics::class.java, emptySet(), "ItemCollectionMetrics")

  /**
   * selectName maps ConsumedCapacity to 0 and ItemCollectionMetrics to 1, matching the branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ConsumedCapacity",
      "ItemCollectionMetrics")

  @Volatile
  private var defaultConstructor: Constructor<ModifiedItems>? = null

  override fun toJson(writer: JsonWriter, value: ModifiedItems?) {
    if (value == null) {
      writer.nullValue()
    } else {
      // Both names are always written, each followed by whatever its adapter writes for the value.
      writer.beginObject()
          .name("ConsumedCapacity")
      consumedCapacityAdapter.toJson(writer, value.consumedCapacity)
      writer.name("ItemCollectionMetrics")
      itemCollectionMetricsAdapter.toJson(writer, value.itemCollectionMetrics)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): ModifiedItems? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // -1 has every bit set, meaning every property would use its default until read.
    var setterMask0 = -1
    var consumedCapacity: ConsumedCapacity? = null
    var itemCollectionMetrics: ItemCollectionMetrics? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          consumedCapacity = consumedCapacityAdapter.fromJson(reader)
          // Cleared whatever the value, so a JSON null overrides the default.
          setterMask0 = setterMask0 and 1.inv()
        }
        1 -> {
          itemCollectionMetrics = itemCollectionMetricsAdapter.fromJson(reader)
          setterMask0 = setterMask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: ModifiedItems?
    if (setterMask0 == -4) {
      result = ModifiedItems(
          consumedCapacity = consumedCapacity,
          itemCollectionMetrics = itemCollectionMetrics
      )
    } else {
      if (defaultConstructor == null) {
        // The constructor takes the two properties, then the Int mask and a
        // DefaultConstructorMarker, which is passed as null.
        defaultConstructor = ModifiedItems::class.java.getDeclaredConstructor(
            ConsumedCapacity::class.java, ItemCollectionMetrics::class.java, Int::class.java,
            DefaultConstructorMarker::class.java
        )
      }

      result = defaultConstructor!!.newInstance(
          consumedCapacity,
          itemCollectionMetrics,
          setterMask0,
          null
      )
    }
    return result
  }
}
