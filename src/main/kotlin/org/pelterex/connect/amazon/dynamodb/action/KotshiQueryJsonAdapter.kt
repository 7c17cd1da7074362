/*
 * Converts Query objects to and from JSON objects keyed by DynamoDB-style names such as TableName
 * and KeyConditionExpression, using Moshi. Writing emits all thirteen names in a fixed order and
 * hands model-typed and map fields to adapters obtained from the Moshi instance at construction.
 * Reading collects each known name into a local, skips unknown names, and uses a bit mask to
 * record which optional names appeared. TableName is required. When any optional name is missing,
 * the Query is built through Kotlin's synthetic defaults constructor so that Query's own default
 * values fill the gaps, and that constructor is looked up once and cached.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.IndexName
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.Select
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

// Generated code. Do not modify!
@InternalKotshiApi
public class KotshiQueryJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<Query>("KotshiJsonAdapter(Query)") {
  /**
   * Adapters are resolved once per instance from the Moshi passed in, and the trailing string is
   * the field name Moshi can use in error messages. Only tableNameAdapter has a non-null value
   * type, matching the one required property.
   */
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java,
      emptySet(), "TableName")

  private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AttributeName::class.java), emptySet(), "ExpressionAttributeNames")

  private val expressionAttributeValuesAdapter:
      JsonAdapter<Map<String, AttributeValue>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AttributeValue::class.java), emptySet(), "ExpressionAttributeValues")

  private val indexNameAdapter: JsonAdapter<IndexName?> = moshi.adapter(IndexName::class.java,
      emptySet(), "IndexName")

  private val selectAdapter: JsonAdapter<Select?> = moshi.adapter(Select::class.java,
      emptySet(), "Select")

  /**
   * Unlike the two expression maps, the keys here are decoded as AttributeName rather than as
   * plain String.
   */
  private val exclusiveStartKeyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java,
      AttributeValue::class.java), emptySet(), "ExclusiveStartKey")

  private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity?> =
      moshi.adapter(ReturnConsumedCapacity::class.java, emptySet(),
      "ReturnConsumedCapacity")

  /**
   * Order matters here. selectName returns the position in this list, so index 0 is TableName and
   * index 12 is ScanIndexForward, and both the when branches in fromJson and the mask bits depend
   * on these positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TableName",
      "KeyConditionExpression", "FilterExpression", "ProjectionExpression",
      "ExpressionAttributeNames", "ExpressionAttributeValues", "IndexName", "Select",
      "ConsistentRead", "ExclusiveStartKey", "Limit", "ReturnConsumedCapacity", "ScanIndexForward")

  @Volatile
  private var defaultConstructor: Constructor<Query>? = null

  /**
   * A null Query becomes a JSON null. Otherwise every property is written even when it is null,
   * and the writer's serializeNulls setting decides whether a name with a null value appears in
   * the output.
   */
  override fun toJson(writer: JsonWriter, value: Query?) {
    if (value == null) {
      writer.nullValue()
      return
    }

    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.name("KeyConditionExpression")
    writer.value(value.keyConditionExpression)
    writer.name("FilterExpression")
    writer.value(value.filterExpression)
    writer.name("ProjectionExpression")
    writer.value(value.projectionExpression)
    writer.name("ExpressionAttributeNames")
    expressionAttributeNamesAdapter.toJson(writer, value.expressionAttributeNames)
    writer.name("ExpressionAttributeValues")
    expressionAttributeValuesAdapter.toJson(writer, value.expressionAttributeValues)
    writer.name("IndexName")
    indexNameAdapter.toJson(writer, value.indexName)
    writer.name("Select")
    selectAdapter.toJson(writer, value.select)
    writer.name("ConsistentRead")
    writer.value(value.consistentRead)
    writer.name("ExclusiveStartKey")
    exclusiveStartKeyAdapter.toJson(writer, value.exclusiveStartKey)
    writer.name("Limit")
    writer.value(value.limit)
    writer.name("ReturnConsumedCapacity")
    returnConsumedCapacityAdapter.toJson(writer, value.returnConsumedCapacity)
    writer.name("ScanIndexForward")
    writer.value(value.scanIndexForward)
    writer.endObject()
  }

  /**
   * A JSON null at the top level yields a null Query without reading further.
   */
  override fun fromJson(reader: JsonReader): Query? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // Starts with every bit set, meaning "use Query's default" for that parameter, and branch n
    // clears bit n. For example, 0xfffffffd clears bit 1 for KeyConditionExpression, up to
    // 0xffffefff, which clears bit 12. TableName, at index 0, has no bit because it is required.
    var mask0 = -1
    var tableName: TableName? = null
    var keyConditionExpression: String? = null
    var filterExpression: String? = null
    var projectionExpression: String? = null
    var expressionAttributeNames: Map<String, AttributeName>? = null
    var expressionAttributeValues: Map<String, AttributeValue>? = null
    var indexName: IndexName? = null
    var select: Select? = null
    var consistentRead: Boolean? = null
    var exclusiveStartKey: Map<AttributeName, AttributeValue>? = null
    var limit: Int? = null
    var returnConsumedCapacity: ReturnConsumedCapacity? = null
    var scanIndexForward: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tableName = tableNameAdapter.fromJson(reader)
        1 -> {
          // An explicit JSON null is consumed and leaves the local null, yet the bit below is
          // still cleared, so null is passed instead of Query's default. The string, boolean and
          // Limit branches all follow this pattern.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            keyConditionExpression = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            filterExpression = reader.nextString()
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            projectionExpression = reader.nextString()
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          expressionAttributeNames = expressionAttributeNamesAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          expressionAttributeValues = expressionAttributeValuesAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          indexName = indexNameAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          select = selectAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            consistentRead = reader.nextBoolean()
          }
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          exclusiveStartKey = exclusiveStartKeyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt fails with a JsonDataException for values that are not whole numbers or do
            // not fit in an Int, such as 3.5 or 3000000000.
            limit = reader.nextInt()
          }
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            scanIndexForward = reader.nextBoolean()
          }
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops the entire value, including any nested object or array, so extra keys
          // in the input never affect the result.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required-field check runs only after the whole object is consumed. A missing TableName,
    // or one whose adapter returned null, is reported with the reader's path appended, as a
    // JsonDataException.
    var _errorBuilder: StringBuilder? = null
    if (tableName == null) {
      _errorBuilder = _errorBuilder.appendNullableError("TableName")
    }
    if (_errorBuilder != null) {
      _errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(_errorBuilder.toString())
    }
    // 0xffffe001 means bits 1 through 12 are all cleared, so every optional name appeared in the
    // input, possibly with null values, and the primary constructor takes the values directly. For
    // example, an object with only TableName and Limit leaves the mask at 0xfffffbff, so the other
    // branch runs.
    val _result = if (mask0 == 0xffffe001.toInt()) {
      // Non-null value for all fields using primary constructor
      Query(tableName!!, keyConditionExpression, filterExpression, projectionExpression,
          expressionAttributeNames, expressionAttributeValues, indexName, select, consistentRead,
          exclusiveStartKey, limit, returnConsumedCapacity, scanIndexForward)
    } else {
      // This is the signature of Kotlin's synthetic defaults constructor: the thirteen property
      // types, then the int mask and a DefaultConstructorMarker passed as null. Boxed Boolean and
      // Int types match the nullable properties, while the mask is a primitive int. Set bits in
      // the mask make Query compute its own defaults for those parameters.
      val localConstructor: Constructor<Query> = this.defaultConstructor ?:
          Query::class.java.getDeclaredConstructor(TableName::class.java, String::class.java,
          String::class.java, String::class.java, Map::class.java, Map::class.java,
          IndexName::class.java, Select::class.java, Boolean::class.javaObjectType, Map::class.java,
          Int::class.javaObjectType, ReturnConsumedCapacity::class.java,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
      // Reflective access has null safety issues so we manually check the types
      localConstructor.newInstance(tableName!!,
          keyConditionExpression,
          filterExpression,
          projectionExpression,
          expressionAttributeNames,
          expressionAttributeValues,
          indexName,
          select,
          consistentRead,
          exclusiveStartKey,
          limit,
          returnConsumedCapacity,
          scanIndexForward,
          mask0,
          null)
    }
    return _result
  }
}
