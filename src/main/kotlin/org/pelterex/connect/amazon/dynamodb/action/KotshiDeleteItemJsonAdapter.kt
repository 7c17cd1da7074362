/*
 * Converts DeleteItem values to and from a JSON object with Moshi, using the capitalized key names
 * listed in options. Each property has its own delegate adapter, resolved once in the constructor,
 * except ConditionExpression, which is read and written as a plain string. Reading fills local
 * variables and records in mask which optional keys appeared. It rejects input that lacks
 * TableName or Key, then calls either the plain constructor or a cached reflective defaults
 * constructor. Writing needs no state and emits every property in a fixed order.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.ReturnValues
import org.pelterex.connect.amazon.dynamodb.model.ReturnValuesOnConditionCheckFailure
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDeleteItemJsonAdapter(
moshi: Moshi
) : NamedJsonAdapter<DeleteItem>("KotshiJsonAdapter(DeleteItem)") {
  /**
   * Each delegate adapter is resolved from the Moshi instance once per adapter instance, and the
   * last argument names the property in Moshi's error messages.
   */
  private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java,
      kotlin.collections.emptySet(), "TableName")
  private val keyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java,
      AttributeValue::class.java), kotlin.collections.emptySet(), "Key")
  private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AttributeName::class.java), kotlin.collections.emptySet(), "ExpressionAttributeNames")
  private val expressionAttributeValuesAdapter: JsonAdapter<Map<String, AttributeValue>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      AttributeValue::class.java), kotlin.collections.emptySet(), "ExpressionAttributeValues")
  private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity?> =
      moshi.adapter(ReturnConsumedCapacity::class.java, kotlin.collections.emptySet(),
      "ReturnConsumedCapacity")
  private val returnItemCollectionMetricsAdapter: JsonAdapter<ReturnItemCollectionMetrics?> =
      moshi.adapter(ReturnItemCollectionMetrics::class.java, kotlin.collections.emptySet(),
      "ReturnItemCollectionMetrics")
  private val returnValuesAdapter: JsonAdapter<ReturnValues?> =
      moshi.adapter(ReturnValues::class.java, kotlin.collections.emptySet(), "ReturnValues")
  private val returnValuesOnConditionCheckFailureAdapter: JsonAdapter<ReturnValuesOnConditionCheckFailure?>
      =
      moshi.adapter(ReturnValuesOnConditionCheckFailure::class.java,
      kotlin.collections.emptySet(), "ReturnValuesOnConditionCheckFailure")

  /**
   * A name's position in this list is the index selectName returns in fromJson. Reordering these
   * names therefore means renumbering the when branches and the mask bits that go with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "TableName",
    "Key",
    "ConditionExpression",
    "ExpressionAttributeNames",
    "ExpressionAttributeValues",
    "ReturnConsumedCapacity",
    "ReturnItemCollectionMetrics",
    "ReturnValues",
    "ReturnValuesOnConditionCheckFailure"
  )

  /**
   * Caches DeleteItem's defaults constructor, which is looked up the first time it is needed.
   * Volatile makes the stored value visible to other threads; concurrent first calls may each do
   * the same lookup and store the same constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<DeleteItem>? = null

  /**
   * A null value is written as JSON null. Otherwise every property is written under its name, and
   * whether null optional properties appear in the output depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value: DeleteItem?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("TableName")
    tableNameAdapter.toJson(writer, value.tableName)
    writer.name("Key")
    keyAdapter.toJson(writer, value.key)
    writer.name("ConditionExpression")
    // A null ConditionExpression is written through the writer as a null value, with no delegate
    // adapter involved.
    writer.value(value.conditionExpression)
    writer.name("ExpressionAttributeNames")
    expressionAttributeNamesAdapter.toJson(writer, value.expressionAttributeNames)
    writer.name("ExpressionAttributeValues")
    expressionAttributeValuesAdapter.toJson(writer, value.expressionAttributeValues)
    writer.name("ReturnConsumedCapacity")
    returnConsumedCapacityAdapter.toJson(writer, value.returnConsumedCapacity)
    writer.name("ReturnItemCollectionMetrics")
    returnItemCollectionMetricsAdapter.toJson(writer, value.returnItemCollectionMetrics)
    writer.name("ReturnValues")
    returnValuesAdapter.toJson(writer, value.returnValues)
    writer.name("ReturnValuesOnConditionCheckFailure")
    returnValuesOnConditionCheckFailureAdapter.toJson(writer,
        value.returnValuesOnConditionCheckFailure)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeleteItem? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // mask starts with every bit set. Reading an optional key clears the bit at that property's
    // constructor position, from 2 for ConditionExpression to 8 for
    // ReturnValuesOnConditionCheckFailure. A bit left set later tells the defaults constructor to
    // use that property's declared default.
    var mask = -1
    var tableName: TableName? = null
    var key: Map<AttributeName, AttributeValue>? = null
    var conditionExpression: String? = null
    var expressionAttributeNames: Map<String, AttributeName>? = null
    var expressionAttributeValues: Map<String, AttributeValue>? = null
    var returnConsumedCapacity: ReturnConsumedCapacity? = null
    var returnItemCollectionMetrics: ReturnItemCollectionMetrics? = null
    var returnValues: ReturnValues? = null
    var returnValuesOnConditionCheckFailure: ReturnValuesOnConditionCheckFailure? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped, and a key that appears twice keeps its last value.
      when (reader.selectName(options)) {
        0 -> tableName = tableNameAdapter.fromJson(reader)
        1 -> key = keyAdapter.fromJson(reader)
        2 -> {
          // An explicit null is consumed without being read, and the bit is still cleared. A
          // present but null ConditionExpression therefore stays null instead of taking its
          // declared default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            conditionExpression = reader.nextString()
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          expressionAttributeNames = expressionAttributeNamesAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          expressionAttributeValues = expressionAttributeValuesAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          returnItemCollectionMetrics = returnItemCollectionMetricsAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          returnValues = returnValuesAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          returnValuesOnConditionCheckFailure = returnValuesOnConditionCheckFailureAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing TableName or Key and a null one are treated alike. Both are checked before
    // throwing, so a single JsonDataException names every absent required key, followed by the
    // reader's path.
    var errorBuilder: StringBuilder? = null
    if (tableName == null) {
        errorBuilder = errorBuilder.appendNullableError("TableName")
    }

    if (key == null) {
        errorBuilder = errorBuilder.appendNullableError("Key")
    }

    if (errorBuilder != null) {
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw com.squareup.moshi.JsonDataException(errorBuilder.toString())
    } else if (mask == 0xfffffe03.toInt()) {
      return DeleteItem(tableName!!, key!!, conditionExpression, expressionAttributeNames,
          expressionAttributeValues, returnConsumedCapacity, returnItemCollectionMetrics,
          returnValues, returnValuesOnConditionCheckFailure)
    } else {
      // Otherwise the defaults constructor is used. For input holding only TableName, Key and
      // ReturnValues, mask is 0xffffff7f, so bits 2 to 6 and bit 8 stay set and those six
      // properties take their declared defaults.
      val localConstructor = this.defaultConstructor ?: DeleteItem::class.java.getDeclaredConstructor(TableName::class.java, Map::class.java, String::class.java, Map::class.java, Map::class.java, ReturnConsumedCapacity::class.java, ReturnItemCollectionMetrics::class.java, ReturnValues::class.java, ReturnValuesOnConditionCheckFailure::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it
      }
      // The trailing null fills the DefaultConstructorMarker parameter, which only sets this
      // constructor's signature apart from the others.
      return localConstructor.newInstance(
          tableName,
          key,
          conditionExpression,
          expressionAttributeNames,
          expressionAttributeValues,
          returnConsumedCapacity,
          returnItemCollectionMetrics,
          returnValues,
          returnValuesOnConditionCheckFailure,
          mask,
          null)
    }
  }
}
