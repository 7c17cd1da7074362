/*
 * Converts ReqGetItem values to and from JSON objects with the names Keys, ProjectionExpression,
 * ExpressionAttributeNames and ConsistentRead, using Moshi. toJson writes all four names in a
 * fixed order and hands the two nested collections to adapters fetched from the Moshi instance at
 * construction. fromJson accepts the fields in any order and records in a bit mask which optional
 * fields were present. It rejects a missing or null Keys, then calls either the primary
 * constructor or the Kotlin defaults constructor, so that absent fields take their declared
 * defaults.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiReqGetItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReqGetItem>("KotshiJsonAdapter(ReqGetItem)") {

    /**
     * Adapter for a list of attribute maps; the last argument names the field in Moshi's error
     * messages.
     */
    private val keysAdapter: JsonAdapter<List<Map<AttributeName, AttributeValue>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, AttributeName::class.java, AttributeValue::class.java)), emptySet(), "Keys")

    private val expressionAttributeNamesAdapter: JsonAdapter<Map<String, AttributeName>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, AttributeName::class.java), emptySet(), "ExpressionAttributeNames")

    /**
     * The order here fixes the indices that selectName returns below (0 is Keys, 3 is
     * ConsistentRead), so reordering it means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Keys", "ProjectionExpression", "ExpressionAttributeNames", "ConsistentRead")

    /**
     * Null optional properties are written as JSON null, or are dropped together with their name,
     * depending on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ReqGetItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("Keys")
        keysAdapter.toJson(writer, value.keys)
        writer.name("ProjectionExpression").value(value.projectionExpression)
        writer.name("ExpressionAttributeNames")
        expressionAttributeNamesAdapter.toJson(writer, value.expressionAttributeNames)
        writer.name("ConsistentRead").value(value.consistentRead)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ReqGetItem? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReqGetItem>()
        }

        // Starts with every bit set. Each optional field that appears clears its own bit: 2 for
        // ProjectionExpression, 4 for ExpressionAttributeNames, 8 for ConsistentRead. Bit 1 for
        // Keys is never cleared.
        var mask0 = -1
        var keys: List<Map<AttributeName, AttributeValue>>? = null
        var projectionExpression: String? = null
        var expressionAttributeNames: Map<String, AttributeName>? = null
        var consistentRead: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> keys = keysAdapter.fromJson(reader)
                // An explicit JSON null is skipped but still clears the bit, so the property ends
                // up null rather than taking its default.
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        projectionExpression = reader.nextString()
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    expressionAttributeNames = expressionAttributeNamesAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        consistentRead = reader.nextBoolean()
                    }
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Keys is the only required field; a missing name and an explicit null both leave keys
        // null and raise a JsonDataException naming the field and the reader path.
        var errorBuilder: StringBuilder? = null
        if (keys == null) {
            errorBuilder = errorBuilder.appendNullableError("Keys")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // -1 with bits 2, 4 and 8 cleared is -15, which means all three optional fields were
        // present, so the primary constructor can take the values directly.
        val result: ReqGetItem =
            if (mask0 == -15) {
                ReqGetItem(
                    keys = keys as List<Map<AttributeName, AttributeValue>>,
                    projectionExpression = projectionExpression,
                    expressionAttributeNames = expressionAttributeNames as Map<String, AttributeName>?,
                    consistentRead = consistentRead
                )
            } else {
                // Otherwise the synthetic constructor gets the values plus the mask, whose set
                // bits mark the parameters that use their defaults. For example, JSON holding only
                // Keys keeps the mask at -1, so all three optional properties fall back to their
                // defaults.
                @Suppress("UNCHECKED_CAST")
                val localConstructor = this.defaultConstructor ?:
                        ReqGetItem::class.java.getDeclaredConstructor(
                            List::class.java,
                            String::class.java,
                            Map::class.java,
                            Boolean::class.javaObjectType,
                            Int::class.javaPrimitiveType,
                            DefaultConstructorMarker::class.java
                        ).also { this.defaultConstructor = it }
                localConstructor.newInstance(
                    keys,
                    projectionExpression,
                    expressionAttributeNames,
                    consistentRead,
                    mask0,
                    null
                )
            }
        return result
    }

    /**
     * Constructor found by reflection on first need. Volatile makes the cached value visible to
     * other threads; two concurrent first calls would just look it up twice.
     */
    @Volatile
    private var defaultConstructor: Constructor<ReqGetItem>? = null
}
