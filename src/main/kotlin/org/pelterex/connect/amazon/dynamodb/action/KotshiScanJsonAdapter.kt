/*
 * Converts Scan values to and from JSON objects through Moshi, with one JSON key per Scan
 * constructor parameter. Nested types such as the table name, expression maps, start key, index
 * name, Select and capacity setting go through adapters fetched from the Moshi instance once, at
 * construction, while strings, numbers and booleans are read and written directly. Reading
 * collects each key into a local, records in a bit mask which optional keys appeared, and rejects
 * a missing TableName. It then builds Scan through its primary constructor or, when some keys were
 * absent, through Kotlin's default-argument constructor, found by reflection and cached.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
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

/**
 * Each instance holds its own delegate adapters and cached constructor, so it depends on the Moshi
 * it was built with; the label passed to the base class names this adapter.
 */
@InternalKotshiApi
@Suppress("DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName", "UnusedImport")
class KotshiScanJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Scan>("KotshiJsonAdapter(Scan)") {
    /**
     * The third argument of each lookup is the JSON key, which Moshi uses to name the field if no
     * adapter can be found; the empty annotation set asks for unqualified adapters.
     */
    private val tableNameAdapter: JsonAdapter<TableName> =
        moshi.adapter<TableName>(TableName::class.java, emptySet(), "TableName")

    /**
     * The parameterized Map type makes Moshi supply a map adapter for the given key and value
     * types; keys here are plain strings, while the start key map below is keyed by AttributeName.
     */
    private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>> =
        moshi.adapter<Map<String, AttributeName>>(Types.newParameterizedType(Map::class.java, kotlin.String::class.java, AttributeName::class.java), emptySet(), "ExpressionAttributeNames")

    private val expressionAttributeValuesAdapter: JsonAdapter<Map<String, AttributeValue>> =
        moshi.adapter<Map<String, AttributeValue>>(Types.newParameterizedType(Map::class.java, kotlin.String::class.java, AttributeValue::class.java), emptySet(), "ExpressionAttributeValues")

    private val exclusiveStartKeyAdapter: JsonAdapter<Map<AttributeName, AttributeValue>> =
        moshi.adapter<Map<AttributeName, AttributeValue>>(Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java), emptySet(), "ExclusiveStartKey")

    private val indexNameAdapter: JsonAdapter<IndexName> =
        moshi.adapter<IndexName>(IndexName::class.java, emptySet(), "IndexName")

    private val selectAdapter: JsonAdapter<Select> =
        moshi.adapter<Select>(Select::class.java, emptySet(), "Select")

    private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity> =
        moshi.adapter<ReturnConsumedCapacity>(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")

    /**
     * Order is a contract: selectName returns the index of the matched key, fromJson's when
     * branches are numbered by it, and each optional key clears mask bit 1 shl index, so TableName
     * at 0 has no bit and TotalSegments at 11 uses 0x800; reordering or inserting keys means
     * changing all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "TableName",
        "FilterExpression",
        "ProjectionExpression",
        "ExpressionAttributeNames",
        "ExpressionAttributeValues",
        "ExclusiveStartKey",
        "IndexName",
        "Limit",
        "ConsistentRead",
        "Segment",
        "Select",
        "TotalSegments",
        "ReturnConsumedCapacity"
    )

    /**
     * Holds the default-argument constructor after its first lookup; volatile makes a stored
     * reference visible to other threads, and concurrent first calls may each repeat the
     * reflective lookup and store the result.
     */
    @Volatile
    private var defaultConstructor: Constructor<Scan>? = null

    /**
     * Writes all thirteen keys in a fixed order whatever their values, and a null Scan as JSON
     * null; nullable strings, numbers and booleans go to writer.value, which writes a null for
     * them, so whether such keys appear follows the writer's serializeNulls setting.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Scan?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("TableName")
        tableNameAdapter.toJson(writer, value.tableName)
        writer.name("FilterExpression")
        writer.value(value.filterExpression)
        writer.name("ProjectionExpression")
        writer.value(value.projectionExpression)
        writer.name("ExpressionAttributeNames")
        expressionAttributeNamesAdapter.toJson(writer, value.expressionAttributeNames)
        writer.name("ExpressionAttributeValues")
        expressionAttributeValuesAdapter.toJson(writer, value.expressionAttributeValues)
        writer.name("ExclusiveStartKey")
        exclusiveStartKeyAdapter.toJson(writer, value.exclusiveStartKey)
        writer.name("IndexName")
        indexNameAdapter.toJson(writer, value.indexName)
        writer.name("Limit")
        writer.value(value.limit)
        writer.name("ConsistentRead")
        writer.value(value.consistentRead)
        writer.name("Segment")
        writer.value(value.segment)
        writer.name("Select")
        selectAdapter.toJson(writer, value.select)
        writer.name("TotalSegments")
        writer.value(value.totalSegments)
        writer.name("ReturnConsumedCapacity")
        returnConsumedCapacityAdapter.toJson(writer, value.returnConsumedCapacity)
        writer.endObject()
    }

    /**
     * Accepts keys in any order; a repeated key overwrites the earlier value, and keys not in
     * options are skipped together with their values.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Scan? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Scan>()
        }
        // A cleared bit marks an optional property that was present in the JSON
        var mask = -1
        // A null local cannot tell an absent key from an explicit JSON null; the mask is what
        // separates the two.
        var tableName: TableName? = null
        var filterExpression: kotlin.String? = null
        var projectionExpression: kotlin.String? = null
        var expressionAttributeNames: Map<kotlin.String, AttributeName>? = null
        var expressionAttributeValues: Map<kotlin.String, AttributeValue>? = null
        var exclusiveStartKey: Map<AttributeName, AttributeValue>? = null
        var indexName: IndexName? = null
        var limit: kotlin.Int? = null
        var consistentRead: kotlin.Boolean? = null
        var segment: Int? = null
        var select: Select? = null
        var totalSegments: kotlin.Int? = null
        var returnConsumedCapacity: ReturnConsumedCapacity? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // TableName clears no mask bit because it is required; its presence is checked
                // after the loop, so a missing key fails there.
                0 -> tableName = tableNameAdapter.fromJson(reader)
                1 -> {
                    // An explicit JSON null is consumed without assignment but still clears bit
                    // 0x2, so Scan receives null rather than its default; the other string, number
                    // and boolean keys follow the same pattern.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else filterExpression = reader.nextString()
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else projectionExpression = reader.nextString()
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    // The bit is cleared whatever the delegate returns, so a null from it is
                    // passed to Scan as null.
                    expressionAttributeNames = expressionAttributeNamesAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    expressionAttributeValues = expressionAttributeValuesAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    exclusiveStartKey = exclusiveStartKeyAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    indexName = indexNameAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    // nextInt throws JsonDataException for a number that is not an integer within
                    // Int range, such as 1.5 or 3000000000.
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else limit = reader.nextInt()
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else consistentRead = reader.nextBoolean()
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else segment = reader.nextInt()
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    select = selectAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else totalSegments = reader.nextInt()
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName and then skipValue
                    // are both needed to bring the reader to the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The builder stays null until a required property is found missing, and the reader path
        // is appended so the message locates the object in the input.
        var errorBuilder: StringBuilder? = null
        if (tableName == null) {
            errorBuilder = errorBuilder.appendNullableError("TableName")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // Every optional property was present, so no defaults are needed
        return if (mask == -8191) {
            // For example, input with all twelve optional keys clears bits 0x2 through 0x1000,
            // which sum to 8190, leaving -1 minus 8190, which is -8191.
            Scan(
                tableName!!,
                filterExpression,
                projectionExpression,
                expressionAttributeNames,
                expressionAttributeValues,
                exclusiveStartKey,
                indexName,
                limit,
                consistentRead,
                segment,
                select,
                totalSegments,
                returnConsumedCapacity
            )
        } else {
            // The default-argument constructor takes the thirteen properties, then an Int whose
            // set bits select parameters to fill with their declared defaults, then a marker
            // passed as null; boxed Int and Boolean classes match the nullable parameters, and the
            // primitive Int class matches the mask.
            val localConstructor = this.defaultConstructor ?: Scan::class.java.getDeclaredConstructor(
                TableName::class.java,
                kotlin.String::class.java,
                kotlin.String::class.java,
                Map::class.java,
                Map::class.java,
                Map::class.java,
                IndexName::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Select::class.java,
                Int::class.javaObjectType,
                ReturnConsumedCapacity::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.defaultConstructor = it }
            // For input with only TableName and Limit, mask is -1 with 0x80 cleared, which is
            // -129, so every optional parameter except limit takes its default; exceptions thrown
            // while constructing Scan arrive wrapped in InvocationTargetException.
            localConstructor.newInstance(
                tableName,
                filterExpression,
                projectionExpression,
                expressionAttributeNames,
                expressionAttributeValues,
                exclusiveStartKey,
                indexName,
                limit,
                consistentRead,
                segment,
                select,
                totalSegments,
                returnConsumedCapacity,
                mask,
                null
            )
        }
    }
}
