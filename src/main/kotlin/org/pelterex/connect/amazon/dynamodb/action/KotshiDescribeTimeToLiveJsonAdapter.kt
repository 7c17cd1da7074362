/*
 * Converts DescribeTimeToLive to and from a JSON object with a single key, TableName, and hands
 * the value to Moshi's adapter for TableName. Reading ignores any other keys and throws when
 * TableName is missing or null, so a returned object always carries a table name.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDescribeTimeToLiveJsonAdapter(
moshi: Moshi
) : NamedJsonAdapter<DescribeTimeToLive>("KotshiJsonAdapter(DescribeTimeToLive)") {
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java,
      kotlin.collections.emptySet(), "TableName")

  private val options: JsonReader.Options = JsonReader.Options.of(
    "TableName",
  )

  override fun toJson(writer: JsonWriter, value: DescribeTimeToLive?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.endObject()
  }

  /**
   * A JSON null yields null. Any other token must open an object, because beginObject throws
   * otherwise.
   */
  override fun fromJson(reader: JsonReader): DescribeTimeToLive? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var tableName: TableName? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tableName = tableNameAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // An absent key and one the delegate reads as null both leave tableName null. Either case
    // raises a JsonDataException naming TableName and the reader's path.
    if (tableName == null) {
        errorBuilder = errorBuilder.appendNullableError("TableName")
    }

    if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw com.squareup.moshi.JsonDataException(errorBuilder.toString())
    } else {
      // The !! cannot fail here, because the null case has just been rejected.
      return DescribeTimeToLive(tableName!!)
    }
  }
}
