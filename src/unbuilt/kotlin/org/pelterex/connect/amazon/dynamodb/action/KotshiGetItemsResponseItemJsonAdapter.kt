/*
 * Converts GetItemsResponseItem to and from a JSON object whose single Item key holds a map of
 * maps. The nested values are handled by a Moshi adapter for Map<String, Map<String, Any>>. Item
 * is required, so a missing or null Item makes fromJson throw a JsonDataException instead of
 * returning a result.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

public class KotshiGetItemsResponseItemJsonAdapter(moshi: Moshi) : 
    NamedJsonAdapter<GetItemsResponseItem>("KotshiJsonAdapter(GetItemsResponseItem)") {
  private val stringStringAnyMapMapAdapter: JsonAdapter<Map<String, Map<String, Any>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)))

  /**
   * Item is the only recognised key; selectName returns 0 for it and -1 for any other key, which
   * is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Item")

  public override fun toJson(writer: JsonWriter, value: GetItemsResponseItem?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("Item")
    stringStringAnyMapMapAdapter.toJson(writer, value.item)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): GetItemsResponseItem? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetItemsResponseItem>()
    }
    var item: Map<String, Map<String, Any>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If Item appears more than once, the last value read wins.
          item = stringStringAnyMapMapAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _missingProperties: StringBuilder? = null
    // A missing key and "Item": null both leave item null and end in the same exception, which
    // includes the reader's path.
    if (item == null) {
      _missingProperties = _missingProperties.appendNullableError("Item")
    }
    if (_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.getPath()).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // item is non-null here because every null case threw above.
    val _result = GetItemsResponseItem(item!!)
    return _result
  }
}
