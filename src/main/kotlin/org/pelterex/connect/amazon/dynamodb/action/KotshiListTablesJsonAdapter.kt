/*
 * Converts ListTables to and from a JSON object keyed ExclusiveStartTableName and Limit. fromJson
 * clears one bit of setterMask0 for each key it meets, so any property absent from the JSON takes
 * its constructor default through a reflected constructor. A duplicate key overwrites the earlier
 * value.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiListTablesJsonAdapter internal constructor(moshi: Moshi): NamedJsonAdapter<ListTables>(
    "KotshiJsonAdapter(" + "ListTables" + ")") {
  private val exclusiveStartTableNameAdapter: JsonAdapter<TableName> = moshi.adapter(
      TableName::class.java, emptySet(), "ExclusiveStartTableName")

  /**
   * The order of these names fixes the indexes matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ExclusiveStartTableName",
      "Limit")

  @Volatile
  private var defaultConstructor: Constructor<ListTables>? = null

  override fun toJson(writer: JsonWriter, value: ListTables?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
          .name("ExclusiveStartTableName")
      exclusiveStartTableNameAdapter.toJson(writer, value.exclusiveStartTableName)
      writer.name("Limit")
          .value(value.limit)
      writer.endObject()
    }
  }

  override fun fromJson(reader: JsonReader): ListTables? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var setterMask0 = -1
    var exclusiveStartTableName: TableName? = null
    // Boxed so that a JSON null can be stored instead of a number.
    var limit: kotlin.Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          exclusiveStartTableName = exclusiveStartTableNameAdapter.fromJson(reader)
          setterMask0 = setterMask0 and 1.inv()
        }
        1 -> {
          // A null is consumed rather than read with nextInt, which would throw on it; the bit is
          // still cleared, so null replaces the default.
          limit = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextInt()
          }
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
    var result: ListTables?
    if (setterMask0 == -4) {
      result = ListTables(
          exclusiveStartTableName = exclusiveStartTableName,
          limit = limit
      )
    } else {
      if (defaultConstructor == null) {
        defaultConstructor = ListTables::class.java.getDeclaredConstructor(
            TableName::class.java, kotlin.Int::class.javaObjectType, kotlin.Int::class.java, DefaultConstructorMarker::class.java
        )
      }

      result = defaultConstructor!!.newInstance(
          exclusiveStartTableName,
          limit?.toInt(),
          setterMask0,
          null
      )
    }
    return result
  }
}
