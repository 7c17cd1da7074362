/*
 * Converts StatementResponse to and from JSON objects keyed TableName, Error and Item, handing
 * each value to a nested Moshi adapter that is built once in the constructor. Writing emits the
 * three keys in a fixed order. Reading accepts keys in any order, skips unknown ones and leaves
 * absent ones null, so every field is optional. The Item value is kept as raw nested maps, and
 * only StatementResponse turns it into its public item.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiStatementResponseJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<StatementResponse>("KotshiJsonAdapter(StatementResponse)") {
    private val nullableTableNameAdapter: JsonAdapter<TableName?> =
            moshi.adapter(TableName::class.java, emptySet(), "TableName")

    private val nullableBatchStatementErrorAdapter: JsonAdapter<BatchStatementError?> =
            moshi.adapter(BatchStatementError::class.java, emptySet(), "Error")

    /**
     * The inner values are untyped Any?, so Item decodes to plain JSON maps, lists, strings,
     * numbers and booleans rather than typed attribute values.
     */
    private val nullableMapOfAttrNameToAttributeValueAdapter: JsonAdapter<Map<String, Map<String,
            Any?>?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)),
            emptySet(), "Item")

    /**
     * selectName returns the position in this list, so the order must match the when branches in
     * fromJson: 0 is TableName, 1 is Error and 2 is Item.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TableName", 
            "Error", 
            "Item")

    override fun toJson(writer: JsonWriter, value: StatementResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("TableName")
        nullableTableNameAdapter.toJson(writer, value.TableName)
        writer.name("Error")
        nullableBatchStatementErrorAdapter.toJson(writer, value.Error)
        writer.name("Item")
        nullableMapOfAttrNameToAttributeValueAdapter.toJson(writer, value.Item)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): StatementResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var tableName: TableName? = null
        var error: BatchStatementError? = null
        var item: Map<String, Map<String, Any?>?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key that is not in options, and such a key is skipped
            // together with its value; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    tableName = nullableTableNameAdapter.fromJson(reader)
                }
                1 -> {
                    error = nullableBatchStatementErrorAdapter.fromJson(reader)
                }
                2 -> {
                    item = nullableMapOfAttrNameToAttributeValueAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StatementResponse(TableName = tableName, Error = error, Item = item)
    }
}
