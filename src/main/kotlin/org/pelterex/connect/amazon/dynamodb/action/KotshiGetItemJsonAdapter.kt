/*
 * Converts GetItem requests to and from JSON objects. toJson writes all six properties in a fixed
 * order and hands the typed ones to adapters taken from the Moshi instance at construction.
 * fromJson accepts properties in any order and records in a bit mask which defaulted properties
 * were seen. It then rejects a missing TableName or Key. Finally it builds GetItem through its
 * primary constructor, or through a reflectively found constructor that fills in defaults when a
 * defaulted property was absent.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [GetItem].
 */
@InternalKotshiApi
internal class KotshiGetItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<GetItem>("KotshiJsonAdapter(GetItem)") {
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java, emptySet(), "TableName")

  private val keyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> =
      moshi.adapter<Map<AttributeName, AttributeValue>>(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "Key")

  private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>?> =
      moshi.adapter<Map<String, AttributeName>?>(Types.newParameterizedType(Map::class.java, String::class.java, AttributeName::class.java), emptySet(), "ExpressionAttributeNames")

  private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity?> =
      moshi.adapter(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")

  /**
   * Order here must match the when branches in fromJson: selectName returns 0 for "TableName"
   * through 5 for "ReturnConsumedCapacity", and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TableName",
      "Key",
      "ProjectionExpression",
      "ExpressionAttributeNames",
      "ConsistentRead",
      "ReturnConsumedCapacity")

  /**
   * Filled lazily by fromJson on the first call that needs defaults. It is volatile so a reference
   * stored by one thread is visible to others; a racing first call may simply look it up again.
   */
  @Volatile
  private var defaultConstructor: Constructor<GetItem>? = null

  override fun toJson(writer: JsonWriter, value: GetItem?) {
    if(value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.name("Key")
    keyAdapter.toJson(writer, value.key)
    // A null String or Boolean is written through nullValue, so whether the name appears with null
    // depends on the writer's serializeNulls setting.
    writer.name("ProjectionExpression").value(value.projectionExpression)
    writer.name("ExpressionAttributeNames")
    expressionAttributeNamesAdapter.toJson(writer, value.expressionAttributeNames)
    writer.name("ConsistentRead").value(value.consistentRead)
    writer.name("ReturnConsumedCapacity")
    returnConsumedCapacityAdapter.toJson(writer, value.returnConsumedCapacity)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetItem? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var result: GetItem? = null
    // All bits set means every defaulted parameter takes its default. Bits 4, 8, 16 and 32 belong
    // to ProjectionExpression through ReturnConsumedCapacity and are cleared when that name is
    // read, even with a JSON null, so an explicit null overrides the default. TableName and Key
    // never clear a bit because they are required.
    var mask = -1
    var tableName: TableName? = null
    var key: Map<AttributeName, AttributeValue>? = null
    var projectionExpression: String? = null
    var expressionAttributeNames: Map<String, AttributeName>? = null
    var consistentRead: Boolean? = null
    var returnConsumedCapacity: ReturnConsumedCapacity? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tableName = tableNameAdapter.fromJson(reader)
        }
        1 -> {
          key = keyAdapter.fromJson(reader)
        }
        2 -> {
          projectionExpression = if (reader.peek() != JsonReader.Token.NULL) {
            reader.nextString()
          } else {
            reader.skipValue()
            null
          }
          mask = mask and (0x00000004.inv())
        }
        3 -> {
          expressionAttributeNames = expressionAttributeNamesAdapter.fromJson(reader)
          mask = mask and (0x00000008.inv())
        }
        4 -> {
          consistentRead = if (reader.peek() != JsonReader.Token.NULL) {
            reader.nextBoolean()
          } else {
            reader.skipValue()
            null
          }
          mask = mask and (0x00000010.inv())
        }
        5 -> {
          returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
          mask = mask and (0x00000020.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required properties are checked before throwing, so one exception names every missing
    // property and the reader's path.
    var missingProperty: StringBuilder? = null
    if (tableName == null) {
      missingProperty = missingProperty.appendNullableError("TableName")
    }
    if (key == null) {
      missingProperty = missingProperty.appendNullableError("Key")
    }
    if (missingProperty != null) {
      missingProperty.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // -61 is -1 with bits 4, 8, 16 and 32 cleared, so all four defaulted properties were present
    // and the primary constructor can take the parsed values. The non-null assertions hold because
    // of the check above.
    result = if (mask == -61) {
      GetItem(
          tableName = tableName!!,
          key = key!!,
          projectionExpression = projectionExpression,
          expressionAttributeNames = expressionAttributeNames,
          consistentRead = consistentRead,
          returnConsumedCapacity = returnConsumedCapacity
      )
    } else {
      // Kotlin's synthetic defaults constructor takes the six values plus the mask and a marker,
      // and uses the declared default for each parameter whose bit is set. Example: with only
      // ConsistentRead missing, mask is -1 & ~4 & ~8 & ~32 = -45, bit 16 stays set, so
      // consistentRead gets its default.
      val localConstructor = this.defaultConstructor
      if (localConstructor == null) {
        val constructor = GetItem::class.java.getDeclaredConstructor(
            TableName::class.java,
            Map::class.java,
            String::class.java,
            Map::class.java,
            Boolean::class.javaObjectType,
            ReturnConsumedCapacity::class.java,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        )
        this.defaultConstructor = constructor
        constructor
      } else {
        localConstructor
      }.newInstance(
          tableName,
          key,
          projectionExpression,
          expressionAttributeNames,
          consistentRead,
          returnConsumedCapacity,
          mask,
          null
      )
    }
    return result
  }

}
