/*
 * Converts PutItem request objects to and from JSON objects keyed by TableName, Item,
 * ConditionExpression and six other request names. Each structured field is handed to a Moshi
 * adapter obtained once in the constructor. Writing emits every key in a fixed order. Reading
 * accepts names in any order, keeps each known value in a local, skips unknown names and rejects
 * input lacking TableName or Item. A bit mask records which optional fields appeared and decides
 * between the plain constructor and a reflectively found defaults constructor, which is cached in
 * a volatile field.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.ReturnValues
import org.pelterex.connect.amazon.dynamodb.model.ReturnValuesOnConditionCheckFailure
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi class KotshiPutItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PutItem>("KotshiJsonAdapter(PutItem)") {

    /**
     * The third argument only labels this lookup in Moshi's messages; Moshi resolves the adapter
     * here, so a missing adapter fails when this class is built, not at the first read.
     */
    private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter<TableName>(TableName::class.java, emptySet(), "TableName") as JsonAdapter<TableName>

    /**
     * The parameterized type gives Moshi the full key and value types, not a raw Map, so keys and
     * values go through their own adapters.
     */
    private val itemAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> = moshi.adapter<Map<AttributeName, AttributeValue>>(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "Item") as JsonAdapter<Map<AttributeName, AttributeValue>>

    private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>?> = moshi.adapter<Map<String, AttributeName>?>(Types.newParameterizedType(Map::class.java, String::class.java, AttributeName::class.java), emptySet(), "ExpressionAttributeNames") as JsonAdapter<Map<String, AttributeName>?>

    private val expressionAttributeValuesAdapter: JsonAdapter<Map<String, AttributeValue>?> = moshi.adapter<Map<String, AttributeValue>?>(Types.newParameterizedType(Map::class.java, String::class.java, AttributeValue::class.java), emptySet(), "ExpressionAttributeValues") as JsonAdapter<Map<String, AttributeValue>?>

    private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity?> = moshi.adapter<ReturnConsumedCapacity?>(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity") as JsonAdapter<ReturnConsumedCapacity?>

    private val returnItemCollectionMetricsAdapter: JsonAdapter<ReturnItemCollectionMetrics?> = moshi.adapter<ReturnItemCollectionMetrics?>(ReturnItemCollectionMetrics::class.java, emptySet(), "ReturnItemCollectionMetrics") as JsonAdapter<ReturnItemCollectionMetrics?>

    private val returnValuesAdapter: JsonAdapter<ReturnValues?> = moshi.adapter<ReturnValues?>(ReturnValues::class.java, emptySet(), "ReturnValues") as JsonAdapter<ReturnValues?>

    private val returnValuesOnConditionCheckFailureAdapter: JsonAdapter<ReturnValuesOnConditionCheckFailure?> = moshi.adapter<ReturnValuesOnConditionCheckFailure?>(ReturnValuesOnConditionCheckFailure::class.java, emptySet(), "ReturnValuesOnConditionCheckFailure") as JsonAdapter<ReturnValuesOnConditionCheckFailure?>

    /**
     * selectName returns an index into this list, and the when branches in fromJson match on it,
     * so adding or reordering a name means renumbering those branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TableName", "Item", "ConditionExpression", "ExpressionAttributeNames", "ExpressionAttributeValues", "ReturnConsumedCapacity", "ReturnItemCollectionMetrics", "ReturnValues", "ReturnValuesOnConditionCheckFailure")

    /**
     * Filled on the first read that needs defaults. Volatile makes a stored constructor visible to
     * other threads.
     */
    @Volatile
    private var defaultConstructor: Constructor<PutItem>? = null

    /**
     * Writes all nine names in declaration order. For a null property the nested adapter or
     * value(null) writes a JSON null, which Moshi's writer drops along with its name unless
     * serializeNulls is enabled.
     */
    override fun toJson(writer: JsonWriter, value: PutItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("TableName")
        tableNameAdapter.toJson(writer, value.tableName)
        writer.name("Item")
        itemAdapter.toJson(writer, value.item)
        writer.name("ConditionExpression").value(value.conditionExpression)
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
        returnValuesOnConditionCheckFailureAdapter.toJson(writer, value.returnValuesOnConditionCheckFailure)
        writer.endObject()
    }

    /**
     * Reads one JSON object, or returns null for a JSON null. A repeated key overwrites the
     * earlier value, so the last occurrence wins.
     */
    @Suppress("UNCHECKED_CAST","NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): PutItem? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // Starts with all 32 bits set. Reading an optional field clears its bit, from bit 2 for
        // ConditionExpression through bit 8 for ReturnValuesOnConditionCheckFailure. Bits 0 and 1
        // belong to the required fields and are never cleared.
        var _mask0 = -1
        var tableNameValue: TableName? = null
        var itemValue: Map<AttributeName, AttributeValue>? = null
        var conditionExpressionValue: String? = null
        var expressionAttributeNamesValue: Map<String, AttributeName>? = null
        var expressionAttributeValuesValue: Map<String, AttributeValue>? = null
        var returnConsumedCapacityValue: ReturnConsumedCapacity? = null
        var returnItemCollectionMetricsValue: ReturnItemCollectionMetrics? = null
        var returnValuesValue: ReturnValues? = null
        var returnValuesOnConditionCheckFailureValue: ReturnValuesOnConditionCheckFailure? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields leave the mask alone. If the adapter yields null, the check
                // after the loop reports it.
                0 -> tableNameValue = tableNameAdapter.fromJson(reader)
                1 -> itemValue = itemAdapter.fromJson(reader)
                2 -> {
                    // A JSON null is consumed and leaves the value null. The bit is still cleared,
                    // so an explicit null reaches the constructor as null instead of being
                    // replaced by the default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    }
                    else {
                        conditionExpressionValue = reader.nextString()
                    }
                    _mask0 = _mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    expressionAttributeNamesValue = expressionAttributeNamesAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    expressionAttributeValuesValue = expressionAttributeValuesAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    returnConsumedCapacityValue = returnConsumedCapacityAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    returnItemCollectionMetricsValue = returnItemCollectionMetricsAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    returnValuesValue = returnValuesAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    returnValuesOnConditionCheckFailureValue = returnValuesOnConditionCheckFailureAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so the name must be skipped
                    // first and then its value, keeping the reader on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing required name is appended to one builder, so a single exception reports
        // both TableName and Item when both are absent.
        var _errorBuilder: StringBuilder? = null
        if (tableNameValue == null) {
            _errorBuilder = _errorBuilder.appendNullableError("TableName")
        }
        if (itemValue == null) {
            _errorBuilder = _errorBuilder.appendNullableError("Item")
        }
        if (_errorBuilder != null) {
            // reader.path is read after endObject, so it points at the object just finished.
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_errorBuilder.toString())
        }

        // 0xfffffe03 is -1 with bits 2 through 8 cleared, meaning all seven optional fields were
        // present. For example, input with only TableName and Item leaves _mask0 at -1, fails this
        // test and takes the reflective path.
        val _result = if (_mask0 == 0xfffffe03.toInt()) {
            PutItem(
                tableName = tableNameValue!!,
                item = itemValue!!,
                conditionExpression = conditionExpressionValue,
                expressionAttributeNames = expressionAttributeNamesValue,
                expressionAttributeValues = expressionAttributeValuesValue,
                returnConsumedCapacity = returnConsumedCapacityValue,
                returnItemCollectionMetrics = returnItemCollectionMetricsValue,
                returnValues = returnValuesValue,
                returnValuesOnConditionCheckFailure = returnValuesOnConditionCheckFailureValue
            )
        }
        else {
            // Kotlin's synthetic defaults constructor takes the nine values, the mask and a
            // marker; a set bit makes it use that parameter's default instead of the passed value.
            // Concurrent first calls may each do the lookup, which only repeats the work.
            @Suppress("DEPRECATION")
            val localConstructor = this.defaultConstructor ?: PutItem::class.java.getDeclaredConstructor(TableName::class.java, Map::class.java, String::class.java, Map::class.java, Map::class.java, ReturnConsumedCapacity::class.java, ReturnItemCollectionMetrics::class.java, ReturnValues::class.java, ReturnValuesOnConditionCheckFailure::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            // Values are passed in parameter order, so position 9 must be the mask; the trailing
            // null fills the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                tableNameValue, /* 0 */
                itemValue, /* 1 */
                conditionExpressionValue, /* 2 */
                expressionAttributeNamesValue, /* 3 */
                expressionAttributeValuesValue, /* 4 */
                returnConsumedCapacityValue, /* 5 */
                returnItemCollectionMetricsValue, /* 6 */
                returnValuesValue, /* 7 */
                returnValuesOnConditionCheckFailureValue, /* 8 */
                _mask0, /* 9 */ 
                null /* 10 */
            )
        }
        return _result
    }
}
