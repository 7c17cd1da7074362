/*
 * Converts GetItemsResponseItem to and from a JSON object with one key, Item, whose value maps
 * strings to maps from string to arbitrary values. A nested Moshi map adapter handles that value.
 * fromJson records in a bit mask whether Item appeared. If it did not, fromJson builds the object
 * through the cached Kotlin default-argument constructor, so Item takes its default. Other keys
 * are skipped, and JSON null gives null.
 */
package org.pelterex.connect.amazon.dynamodb.model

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
class KotshiGetItemsResponseItemJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<GetItemsResponseItem>("KotshiJsonAdapter(GetItemsResponseItem)") {
  private val itemAdapter: JsonAdapter<Map<String, Map<String, Any>>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)), emptySet(), "Item")

  private val options: JsonReader.Options = JsonReader.Options.of("Item")

  @Volatile
  private var defaultConstructor: Constructor<GetItemsResponseItem>? = null

  override fun toJson(writer: JsonWriter, value: GetItemsResponseItem?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Item")
    itemAdapter.toJson(writer, value.Item)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetItemsResponseItem? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<GetItemsResponseItem>()
    // Bit 0 stands for Item; reading that key turns 0xffffffff into 0xfffffffe, which is the value
    // the return checks for.
    var mask = 0xffffffff.toInt()
    var item: Map<String, Map<String, Any>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          item = itemAdapter.fromJson(reader)
          mask = mask and (0xfffffffe).toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask == 0xfffffffe.toInt()) {
      GetItemsResponseItem(
          item    )
    } else {
      // When Item was missing, the mask stays 0xffffffff, and its set bit 0 makes the constructor
      // substitute Item's default. The trailing null fills the DefaultConstructorMarker parameter.
      this.defaultConstructor?.newInstance(
          item,
          mask,
          null    ) ?: run {
        // The reflective lookup runs only while the cache is empty; later objects that lack Item
        // reuse the stored constructor.
        this.defaultConstructor = GetItemsResponseItem::class.java.getDeclaredConstructor(Map::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
        this.defaultConstructor?.newInstance(
            item,
            mask,
            null        )
      }
    }
  }
}
