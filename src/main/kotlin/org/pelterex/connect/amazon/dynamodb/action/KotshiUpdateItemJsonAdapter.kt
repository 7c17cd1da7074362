/*
 * Converts UpdateItem values to and from JSON objects with Moshi, using the field names listed in
 * options. toJson writes all ten names in a fixed order and hands nested types to the adapters
 * built once in the constructor. fromJson accepts names in any order and rejects input that lacks
 * TableName or Key. It also records in a bitmask which optional names appeared. If every optional
 * name appeared, it calls the constructor directly; otherwise it passes the mask to UpdateItem's
 * default-argument constructor, which it looks up by reflection once and caches in
 * defaultConstructor.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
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
class KotshiUpdateItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdateItem>("KotshiJsonAdapter(UpdateItem)") {
    /**
     * Each delegate adapter is resolved from the Moshi instance once per adapter instance, with no
     * qualifier annotations; the string argument labels the lookup with its JSON field name.
     */
    private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java, emptySet(), "TableName")

    /**
     * The parameterized Map type makes keys decode as AttributeName and values as AttributeValue,
     * not as a raw Map.
     */
    private val keyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> = moshi.adapter(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "Key")

    private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, AttributeName::class.java), emptySet(), "ExpressionAttributeNames")

    private val expressionAttributeValuesAdapter: JsonAdapter<Map<String, AttributeValue>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, AttributeValue::class.java), emptySet(), "ExpressionAttributeValues")

    private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity> = moshi.adapter(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")

    private val returnItemCollectionMetricsAdapter: JsonAdapter<ReturnItemCollectionMetrics> = moshi.adapter(ReturnItemCollectionMetrics::class.java, emptySet(), "ReturnItemCollectionMetrics")

    private val returnValuesAdapter: JsonAdapter<ReturnValues> = moshi.adapter(ReturnValues::class.java, emptySet(), "ReturnValues")

    private val returnValuesOnConditionCheckFailureAdapter: JsonAdapter<ReturnValuesOnConditionCheckFailure> = moshi.adapter(ReturnValuesOnConditionCheckFailure::class.java, emptySet(), "ReturnValuesOnConditionCheckFailure")

    /**
     * A name's position here is the index selectName returns, and that index matches both the when
     * branch and the mask bit in fromJson. Reordering this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TableName", "Key", "ConditionExpression", "UpdateExpression", "ExpressionAttributeNames", "ExpressionAttributeValues", "ReturnConsumedCapacity", "ReturnItemCollectionMetrics", "ReturnValues", "ReturnValuesOnConditionCheckFailure")

    /**
     * The volatile field makes a constructor stored by one thread visible to others. Concurrent
     * first calls may each look it up and store an equivalent result.
     */
    @Volatile
    private var defaultConstructor: Constructor<UpdateItem>? = null

    /**
     * Null becomes JSON null. Otherwise every name is followed by its value, null included, and
     * the writer's serializeNulls setting decides whether null pairs reach the output.
     */
    override fun toJson(writer: JsonWriter, value: UpdateItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("TableName")
        tableNameAdapter.toJson(writer, value.tableName)
        writer.name("Key")
        keyAdapter.toJson(writer, value.key)
        // Both expression strings go to the writer directly rather than through an adapter.
        writer.name("ConditionExpression").value(value.conditionExpression)
        writer.name("UpdateExpression").value(value.updateExpression)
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

    override fun fromJson(reader: JsonReader): UpdateItem? {
        // A JSON null is consumed and returned as null instead of being read as an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<UpdateItem>()
        }

        // All bits start set. Each optional name that is read clears the bit equal to its options
        // index, from bit 2 for ConditionExpression to bit 9 for
        // ReturnValuesOnConditionCheckFailure. Bits 0 and 1, for TableName and Key, are never
        // cleared.
        var mask0 = -1
        var tableName: TableName? = null
        var key: Map<AttributeName, AttributeValue>? = null
        var conditionExpression: String? = null
        var updateExpression: String? = null
        var expressionAttributeNames: Map<String, AttributeName>? = null
        var expressionAttributeValues: Map<String, AttributeValue>? = null
        var returnConsumedCapacity: ReturnConsumedCapacity? = null
        var returnItemCollectionMetrics: ReturnItemCollectionMetrics? = null
        var returnValues: ReturnValues? = null
        var returnValuesOnConditionCheckFailure: ReturnValuesOnConditionCheckFailure? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required fields clear no mask bit; a null result here is caught by the check
                    // after the loop.
                    tableName = tableNameAdapter.fromJson(reader)
                }
                1 -> {
                    key = keyAdapter.fromJson(reader)
                }
                2 -> {
                    // An explicit null is consumed and leaves the value null, yet the bit below is
                    // still cleared. A present null therefore reaches the constructor as null
                    // instead of falling back to a default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        conditionExpression = reader.nextString()
                    }
                    // 0xfffffffb is all ones except bit 2. A duplicate name clears the same bit
                    // again with no further effect, and the later value wins.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        updateExpression = reader.nextString()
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
                    returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    returnItemCollectionMetrics = returnItemCollectionMetricsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    returnValues = returnValuesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    returnValuesOnConditionCheckFailure = returnValuesOnConditionCheckFailureAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so the name and
                    // then its value are skipped explicitly, and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both required fields are checked before anything is thrown, so a single
        // JsonDataException names every missing one, followed by the reader's path.
        var error: StringBuilder? = null
        if (tableName == null) {
            error = error.appendNullableError("TableName")
        }
        if (key == null) {
            error = error.appendNullableError("Key")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        // 0xfffffc03 is the starting mask with bits 2 through 9 cleared, reached only when all
        // eight optional names appeared. For example, JSON with all ten names gives 0xfffffc03 and
        // the direct constructor. JSON with only TableName, Key and UpdateExpression leaves
        // 0xfffffff7 and takes the reflective branch.
        return if (mask0 == 0xfffffc03.toInt()) {
            @Suppress("UNCHECKED_CAST")
            UpdateItem(
                tableName = tableName as TableName,
                key = key as Map<AttributeName, AttributeValue>,
                conditionExpression = conditionExpression,
                updateExpression = updateExpression,
                expressionAttributeNames = expressionAttributeNames,
                expressionAttributeValues = expressionAttributeValues,
                returnConsumedCapacity = returnConsumedCapacity,
                returnItemCollectionMetrics = returnItemCollectionMetrics,
                returnValues = returnValues,
                returnValuesOnConditionCheckFailure = returnValuesOnConditionCheckFailure
            )
        } else {
            var localConstructor: Constructor<UpdateItem>? = this.defaultConstructor
            if (localConstructor == null) {
                // The parameter types must match UpdateItem's ten properties in declaration order,
                // followed by the Int mask and the DefaultConstructorMarker that Kotlin appends
                // for default arguments.
                localConstructor = UpdateItem::class.java.getDeclaredConstructor(TableName::class.java, Map::class.java, String::class.java, String::class.java, Map::class.java, Map::class.java, ReturnConsumedCapacity::class.java, ReturnItemCollectionMetrics::class.java, ReturnValues::class.java, ReturnValuesOnConditionCheckFailure::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                this.defaultConstructor = localConstructor
            }
            // The trailing null fills the marker slot. Each bit still set in mask0 tells
            // UpdateItem to use its declared default for that optional parameter.
            localConstructor.newInstance(tableName, key, conditionExpression, updateExpression, expressionAttributeNames, expressionAttributeValues, returnConsumedCapacity, returnItemCollectionMetrics, returnValues, returnValuesOnConditionCheckFailure, mask0, null)
        }
    }
}
