/*
 * Converts ExecutedStatement to and from a JSON object whose only recognized key is Items. Items
 * holds a list of objects, each mapping names to nested objects of arbitrary values. The nested
 * Moshi adapter for that list type is built once per adapter instance. On read, other keys are
 * skipped, and a missing Items raises an error instead of producing an empty list.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiExecutedStatementJsonAdapter(
moshi: Moshi
) : NamedJsonAdapter<ExecutedStatement>("KotshiJsonAdapter(ExecutedStatement)") {
  /**
   * The innermost Map<String, Any> values go to Moshi's adapter for Any, so they keep whatever
   * JSON shapes the input carries.
   */
  private val itemsAdapter: JsonAdapter<List<Map<String, Map<String, Any>>>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))),
      kotlin.collections.emptySet(), "Items")

  private val options: JsonReader.Options = JsonReader.Options.of(
    "Items",
  )

  override fun toJson(writer: JsonWriter, value: ExecutedStatement?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Items")
    itemsAdapter.toJson(writer, value.items)
    writer.endObject()
  }

  /**
   * A JSON null yields null. Otherwise the reader must be at an object, and only the Items key is
   * kept from it.
   */
  override fun fromJson(reader: JsonReader): ExecutedStatement? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var items: List<Map<String, Map<String, Any>>>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = itemsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // An input with no Items key is an error rather than an empty list, while an empty JSON array
    // passes this check and yields an empty list.
    if (items == null) {
        errorBuilder = errorBuilder.appendNullableError("Items")
    }

    if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw com.squareup.moshi.JsonDataException(errorBuilder.toString())
    } else {
      // The !! cannot fail here, because a null items was turned into an exception above.
      return ExecutedStatement(items!!)
    }
  }
}
