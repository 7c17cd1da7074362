/*
 * Converts ConsumedCapacity objects to and from JSON objects with seven keys. The three capacity
 * numbers are read and written directly as Doubles, while TableName, the two index maps and Table
 * are handed to adapters fetched from Moshi once, at construction. fromJson marks each key it sees
 * by clearing a bit in a mask. It calls the ordinary constructor when all seven keys arrived;
 * otherwise it passes the mask to the reflectively found, cached default-arguments constructor, so
 * absent keys take their defaults.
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

@Suppress("DEPRECATION", "UNCHECKED_CAST", "LocalVariableName")
@InternalKotshiApi
public class KotshiConsumedCapacityJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<ConsumedCapacity>("KotshiJsonAdapter(ConsumedCapacity)") {
  private val tableNameAdapter: JsonAdapter<TableName> =
      moshi.adapter(TableName::class.java, emptySet(), "TableName")

  /**
   * The parameterized Map<String, Capacity> type makes Moshi decode each map value with its
   * adapter for Capacity, the same type used for the Table key.
   */
  private val globalSecondaryIndexesAdapter: JsonAdapter<Map<String, Capacity>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Capacity::class.java), emptySet(), "GlobalSecondaryIndexes")

  private val localSecondaryIndexesAdapter: JsonAdapter<Map<String, Capacity>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Capacity::class.java), emptySet(), "LocalSecondaryIndexes")

  private val tableAdapter: JsonAdapter<Capacity?> =
      moshi.adapter(Capacity::class.java, emptySet(), "Table")

  /**
   * Positions 0 to 6 in this list are both the branch numbers in fromJson and the bit positions in
   * the mask, so reordering the names here requires changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "TableName",
      "CapacityUnits",
      "GlobalSecondaryIndexes",
      "LocalSecondaryIndexes",
      "ReadCapacityUnits",
      "Table",
      "WriteCapacityUnits")

  // Synthetic constructor taking the defaults bitmask, looked up lazily
  @Volatile
  private var defaultConstructor: Constructor<ConsumedCapacity>? = null

  public override fun toJson(writer: JsonWriter, value: ConsumedCapacity?): Unit {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.name("CapacityUnits").value(value.capacityUnits)
    writer.name("GlobalSecondaryIndexes")
    globalSecondaryIndexesAdapter.toJson(writer, value.globalSecondaryIndexes)
    writer.name("LocalSecondaryIndexes")
    localSecondaryIndexesAdapter.toJson(writer, value.localSecondaryIndexes)
    writer.name("ReadCapacityUnits").value(value.readCapacityUnits)
    writer.name("Table")
    tableAdapter.toJson(writer, value.table)
    writer.name("WriteCapacityUnits").value(value.writeCapacityUnits)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ConsumedCapacity? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var tableName: TableName? = null
    var capacityUnits: Double? = null
    var globalSecondaryIndexes: Map<String, Capacity>? = null
    var localSecondaryIndexes: Map<String, Capacity>? = null
    var readCapacityUnits: Double? = null
    var table: Capacity? = null
    var writeCapacityUnits: Double? = null
    // Bits 0 through 6 follow the key order of options; a bit still set after the loop means that
    // parameter was never supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tableName = tableNameAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null here is skipped but still counts as seen, so capacityUnits stays null
          // instead of getting the constructor's default. The other two Double branches behave the
          // same way.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            capacityUnits = reader.nextDouble()
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          globalSecondaryIndexes = globalSecondaryIndexesAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          localSecondaryIndexes = localSecondaryIndexesAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            readCapacityUnits = reader.nextDouble()
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          table = tableAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            writeCapacityUnits = reader.nextDouble()
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, which is reached only when every key was
    // present. With only TableName and CapacityUnits the mask is 0xfffffffc, so bits 2 to 6 remain
    // set and the last five parameters take their defaults.
    return if (mask0 == 0xffffff80.toInt()) {
      ConsumedCapacity(
          tableName = tableName,
          capacityUnits = capacityUnits,
          globalSecondaryIndexes = globalSecondaryIndexes,
          localSecondaryIndexes = localSecondaryIndexes,
          readCapacityUnits = readCapacityUnits,
          table = table,
          writeCapacityUnits = writeCapacityUnits
      )
    } else {
      // Because of generic erasure, both map parameters are looked up as the raw Map class. The
      // final Integer.TYPE and DefaultConstructorMarker slots take the mask and a null marker.
      val localConstructor: Constructor<ConsumedCapacity> = this.defaultConstructor ?: ConsumedCapacity::class.java.getDeclaredConstructor(TableName::class.java, Double::class.javaObjectType, Map::class.java, Map::class.java, Double::class.javaObjectType, Capacity::class.java, Double::class.javaObjectType, Integer.TYPE, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      localConstructor.newInstance(
          tableName,
          capacityUnits,
          globalSecondaryIndexes,
          localSecondaryIndexes,
          readCapacityUnits,
          table,
          writeCapacityUnits,
          mask0,
          null
      )
    }
  }
}
