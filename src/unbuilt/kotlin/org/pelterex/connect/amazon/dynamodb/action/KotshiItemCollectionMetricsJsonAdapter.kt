/*
 * Converts ItemCollectionMetrics to and from a JSON object with the keys ItemCollectionKey and
 * SizeEstimateRangeGB, handing each value to a nested Moshi adapter fetched once in the
 * constructor. While reading, a flag per key records whether that key appeared at all. A key
 * missing from the input keeps the value of a no-argument ItemCollectionMetrics(), while a key
 * that is present takes whatever its nested adapter returned, null included.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.AttributeName
import org.pelterex.connect.amazon.model.AttributeValue
import se.ansman.kotshi.NamedJsonAdapter

class KotshiItemCollectionMetricsJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ItemCollectionMetrics>(
    "KotshiJsonAdapter(ItemCollectionMetrics)") {
  private val attributeNameAttributeValueMapAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> = moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.javaObjectType, AttributeValue::class.javaObjectType))
  private val longListAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType))
  /**
   * The position of each name here is the index selectName returns: 0 for ItemCollectionKey, 1 for
   * SizeEstimateRangeGB and -1 for any other name, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "ItemCollectionKey",
      "SizeEstimateRangeGB")

  override fun toJson(writer: JsonWriter, value: ItemCollectionMetrics?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    // Both keys are always written; how a null field value appears is decided by the nested
    // adapter.
    writer.beginObject()
    writer.name("ItemCollectionKey")
    attributeNameAttributeValueMapAdapter.toJson(writer, value.itemCollectionKey)
    writer.name("SizeEstimateRangeGB")
    longListAdapter.toJson(writer, value.sizeEstimateRangeGB)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ItemCollectionMetrics? {
    // A JSON null yields a null result rather than an empty object.
    if(reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ItemCollectionMetrics>()
    var itemCollectionKey: Map<AttributeName, AttributeValue>? = null
    // The IsSet flag separates a missing key from a key whose value came back null, since both
    // leave the variable null.
    var itemCollectionKeyIsSet = false
    var sizeEstimateRangeGB: List<Long>? = null
    var sizeEstimateRangeGBIsSet = false
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          itemCollectionKey = attributeNameAttributeValueMapAdapter.fromJson(reader)
          itemCollectionKeyIsSet = true
        }
        1 -> {
          sizeEstimateRangeGB = longListAdapter.fromJson(reader)
          sizeEstimateRangeGBIsSet = true
        }
        -1 -> {
          // selectName leaves an unmatched name unread, so the name and its whole value are
          // skipped here, which makes unknown keys harmless.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The default instance supplies fallbacks and copy replaces only the keys that were seen;
    // {"SizeEstimateRangeGB":[1,2]} gives the default itemCollectionKey and the list [1,2].
    val result = ItemCollectionMetrics()
    return result.copy(
        itemCollectionKey = if(itemCollectionKeyIsSet) itemCollectionKey else result.itemCollectionKey,
        sizeEstimateRangeGB = if(sizeEstimateRangeGBIsSet) sizeEstimateRangeGB else result.sizeEstimateRangeGB)
  }
}
