/*
 * Converts a batch write request between JSON and BatchWriteItem, with one Moshi delegate adapter
 * per property. RequestItems, a map from table name to write requests, is required on read and
 * fails with a JsonDataException when it is missing or null. ReturnItemCollectionMetrics and
 * ReturnConsumedCapacity are optional and tracked in a bitmask. fromJson reads the whole object
 * first, then validates the required property, then picks the plain constructor or the cached
 * defaults constructor depending on which optional names appeared.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.ReqWriteItem
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiBatchWriteItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchWriteItem>("KotshiJsonAdapter(BatchWriteItem)") {
    private val requestItemsAdapter: JsonAdapter<Map<TableName, List<ReqWriteItem>>> = moshi.adapter(Types.newParameterizedType(Map::class.java, TableName::class.java, Types.newParameterizedType(List::class.java, ReqWriteItem::class.java)), emptySet(), "RequestItems")

    private val returnItemCollectionMetricsAdapter: JsonAdapter<org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics> = moshi.adapter(org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics::class.java, emptySet(), "ReturnItemCollectionMetrics")

    private val returnConsumedCapacityAdapter: JsonAdapter<org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity> = moshi.adapter(org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")

    /**
     * Index order matches the branches in fromJson: 0 RequestItems, 1 ReturnItemCollectionMetrics,
     * 2 ReturnConsumedCapacity.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("RequestItems", "ReturnItemCollectionMetrics", "ReturnConsumedCapacity")

    // Synthetic defaults constructor, looked up lazily when some properties are absent
    @Volatile
    private var constructorRef: Constructor<BatchWriteItem>? = null

    /**
     * All three names are written in fixed order, and each value goes to its adapter even when it
     * is null.
     */
    override fun toJson(writer: JsonWriter, value: BatchWriteItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("RequestItems")
        requestItemsAdapter.toJson(writer, value.requestItems)
        writer.name("ReturnItemCollectionMetrics")
        returnItemCollectionMetricsAdapter.toJson(writer, value.returnItemCollectionMetrics)
        writer.name("ReturnConsumedCapacity")
        returnConsumedCapacityAdapter.toJson(writer, value.returnConsumedCapacity)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BatchWriteItem? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        // Only the optional properties clear bits here (2 and 4); RequestItems clears none,
        // because its presence is checked by the null test after the object is read.
        var mask = -1
        var _requestItems: Map<TableName, List<ReqWriteItem>>? = null
        var _returnItemCollectionMetrics: org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics? = null
        var _returnConsumedCapacity: org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    // No mask update here: a missing RequestItems is an error, not a default.
                    _requestItems = requestItemsAdapter.fromJson(reader)
                }
                1 -> {
                    _returnItemCollectionMetrics = returnItemCollectionMetricsAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    _returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        if (_requestItems == null) {
            // Runs for an absent name and for an explicit JSON null alike; the reader path is
            // appended to the message before the throw.
            errorBuilder = errorBuilder.appendNullableError("RequestItems")

        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // -1 with bits 2 and 4 cleared is -7, so this is true only when both optional names were
        // present; bit 1 is never cleared, which is why the target is -7 and not -8.
        return if (mask == -7) {
            BatchWriteItem(
                requestItems = _requestItems!!,
                returnItemCollectionMetrics = _returnItemCollectionMetrics,
                returnConsumedCapacity = _returnConsumedCapacity
            )
        } else {
            // The constructor is cached after its first lookup, and the mask tells it which
            // optional properties were absent. Example: with only ReturnConsumedCapacity present,
            // -1 with bit 4 cleared is -5, so bit 2 stays set and ReturnItemCollectionMetrics
            // takes its default.
            val localConstructor: Constructor<BatchWriteItem> = this.constructorRef ?: BatchWriteItem::class.java.getDeclaredConstructor(Map::class.java, org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics::class.java, org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
            localConstructor.newInstance(
                _requestItems,
                _returnItemCollectionMetrics,
                _returnConsumedCapacity,
                mask,
                null
            )
        }
    }

}
