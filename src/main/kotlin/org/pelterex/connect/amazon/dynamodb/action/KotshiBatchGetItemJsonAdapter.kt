/*
 * Maps BatchGetItem to a JSON object with RequestItems and ReturnConsumedCapacity, and back again.
 * The table map and the capacity setting are each handled by a Moshi adapter fetched when this
 * adapter is built. When reading, only RequestItems is mandatory.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.ReqGetItem
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiBatchGetItemJsonAdapter(moshi: Moshi) : NamedJsonAdapter<BatchGetItem>("KotshiJsonAdapter(BatchGetItem)") {
    /**
     * The map type pairs TableName keys with ReqGetItem values, so the TableName adapter decides
     * how each table name is written as an object key and read back.
     */
    private val requestItemsAdapter: JsonAdapter<Map<TableName, ReqGetItem>> = moshi.adapter(Types.newParameterizedType(Map::class.java, TableName::class.java, ReqGetItem::class.java), emptySet(), "RequestItems")

    private val returnConsumedCapacityAdapter: JsonAdapter<ReturnConsumedCapacity> = moshi.adapter(ReturnConsumedCapacity::class.java, emptySet(), "ReturnConsumedCapacity")

    /**
     * Positions 0 and 1 here are the case labels that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("RequestItems", "ReturnConsumedCapacity")

    override fun toJson(writer: JsonWriter, value_: BatchGetItem?) {
        // A null value gives JSON null, and no object is written.
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("RequestItems")
        requestItemsAdapter.toJson(writer, value_.requestItems)
        writer.name("ReturnConsumedCapacity")
        returnConsumedCapacityAdapter.toJson(writer, value_.returnConsumedCapacity)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BatchGetItem? {
        // A JSON null is consumed and returned as a null BatchGetItem.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var requestItems: Map<TableName, ReqGetItem>? = null
        var returnConsumedCapacity: ReturnConsumedCapacity? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If RequestItems appears twice, the later map replaces the earlier one rather
                // than being merged with it.
                0 -> requestItems = requestItemsAdapter.fromJson(reader)
                1 -> returnConsumedCapacity = returnConsumedCapacityAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unrecognised members are discarded, so extra fields do not make parsing
                    // fail.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // For example, an object holding only ReturnConsumedCapacity ends here in a
        // JsonDataException that names RequestItems.
        if (requestItems == null) {
            errorBuilder = errorBuilder.appendNullableError("RequestItems")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // requestItems is non-null at this point, because the check above throws otherwise.
        return BatchGetItem(
            requestItems = requestItems!!,
            returnConsumedCapacity = returnConsumedCapacity
        )
    }
}
