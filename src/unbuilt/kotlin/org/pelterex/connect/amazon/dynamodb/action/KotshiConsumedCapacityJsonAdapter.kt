/*
 * Converts ConsumedCapacity to and from JSON, delegating TableName, the two index maps and the
 * nested Table capacity to adapters taken from the Moshi instance. fromJson reads all seven keys
 * in one pass, and most of them carry a flag recording whether the key appeared.
 * GlobalSecondaryIndexes has no flag and is required: if it is absent or null, no object is built
 * and a JsonDataException is thrown. Otherwise that map is passed to the constructor, and the
 * other fields override defaults only for keys that were present.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.TableName
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

public class KotshiConsumedCapacityJsonAdapter(moshi: Moshi) : 
    NamedJsonAdapter<ConsumedCapacity>("KotshiJsonAdapter(ConsumedCapacity)") {
  /**
   * The delegate adapters are looked up once, when this adapter is constructed, and reused on
   * every call; the same map adapter serves both the global and the local index maps.
   */
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java)

  private val stringCapacityMapAdapter: JsonAdapter<Map<String, Capacity>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Capacity::class.java))

  private val capacityAdapter: JsonAdapter<Capacity> = moshi.adapter(Capacity::class.java)

  /**
   * Each selectName index is a position in this list; the when branches 0 to 6 in fromJson follow
   * this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TableName", "CapacityUnits",
      "GlobalSecondaryIndexes", "LocalSecondaryIndexes", "ReadCapacityUnits", "Table",
      "WriteCapacityUnits")

  public override fun toJson(writer: JsonWriter, value: ConsumedCapacity?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    // toJson always writes all seven names in this fixed order, and nested values go through their
    // delegate adapters.
    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.name("CapacityUnits")
    writer.value(value.capacityUnits)
    writer.name("GlobalSecondaryIndexes")
    stringCapacityMapAdapter.toJson(writer, value.globalSecondaryIndexes)
    writer.name("LocalSecondaryIndexes")
    stringCapacityMapAdapter.toJson(writer, value.localSecondaryIndexes)
    writer.name("ReadCapacityUnits")
    writer.value(value.readCapacityUnits)
    writer.name("Table")
    capacityAdapter.toJson(writer, value.table)
    writer.name("WriteCapacityUnits")
    writer.value(value.writeCapacityUnits)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ConsumedCapacity? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<ConsumedCapacity>()
    }
    var tableName: TableName? = null
    var tableNameIsSet = false
    var capacityUnits: Double? = null
    var capacityUnitsIsSet = false
    var globalSecondaryIndexes: Map<String, Capacity>? = null
    var localSecondaryIndexes: Map<String, Capacity>? = null
    var localSecondaryIndexesIsSet = false
    var readCapacityUnits: Double? = null
    var readCapacityUnitsIsSet = false
    var table: Capacity? = null
    var tableIsSet = false
    var writeCapacityUnits: Double? = null
    var writeCapacityUnitsIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The flag is set even when the delegate returns null, so an explicit null TableName
          // replaces the default instead of being ignored.
          tableName = tableNameAdapter.fromJson(reader)
          tableNameIsSet = true
        }
        1 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            capacityUnits = reader.nextDouble()
          }
          capacityUnitsIsSet = true
        }
        2 -> {
          // No IsSet flag here: this value only matters through the null check after the loop,
          // which treats an explicit null the same as a missing key.
          globalSecondaryIndexes = stringCapacityMapAdapter.fromJson(reader)
        }
        3 -> {
          localSecondaryIndexes = stringCapacityMapAdapter.fromJson(reader)
          localSecondaryIndexesIsSet = true
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            readCapacityUnits = reader.nextDouble()
          }
          readCapacityUnitsIsSet = true
        }
        5 -> {
          table = capacityAdapter.fromJson(reader)
          tableIsSet = true
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            writeCapacityUnits = reader.nextDouble()
          }
          writeCapacityUnitsIsSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var _missingProperties: StringBuilder? = null
    // Only GlobalSecondaryIndexes is required, so {} fails here while {"GlobalSecondaryIndexes":
    // {}} succeeds with every other field left at its default.
    if (globalSecondaryIndexes == null) {
      _missingProperties = _missingProperties.appendNullableError("GlobalSecondaryIndexes")
    }
    if (_missingProperties != null) {
      // The reader has already left the object, so the path in the message locates this
      // ConsumedCapacity within the enclosing document.
      _missingProperties.append(" (at path ").append(reader.getPath()).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // The required map is supplied to the constructor, and copy then overrides each optional field
    // whose key was seen; the !! cannot fail because the null case threw above.
    val _default = ConsumedCapacity(globalSecondaryIndexes = globalSecondaryIndexes!!)
    val _result = _default.copy(tableName = if (tableNameIsSet) tableName else _default.tableName,
        capacityUnits = if (capacityUnitsIsSet) capacityUnits else _default.capacityUnits,
        localSecondaryIndexes = if (localSecondaryIndexesIsSet) localSecondaryIndexes else _default.localSecondaryIndexes,
        readCapacityUnits = if (readCapacityUnitsIsSet) readCapacityUnits else _default.readCapacityUnits,
        table = if (tableIsSet) table else _default.table,
        writeCapacityUnits = if (writeCapacityUnitsIsSet) writeCapacityUnits else _default.writeCapacityUnits)
    return _result
  }
}
