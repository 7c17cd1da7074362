/*
 * Converts a StatementResponse to and from a JSON object with the keys TableName, Error and Item,
 * handing each field to a Moshi adapter resolved once in the constructor. Writing emits all three
 * names in a fixed order. Reading matches names against a prebuilt option list, records which keys
 * appeared, and skips unknown keys. Fields whose keys never appeared keep the values of a
 * default-constructed StatementResponse, applied through copy.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.TableName
import se.ansman.kotshi.NamedJsonAdapter

internal class KotshiStatementResponseJsonAdapter(
    moshi: Moshi,
) : NamedJsonAdapter<StatementResponse>("KotshiJsonAdapter(StatementResponse)") {
    /**
     * Each adapter is looked up once from the supplied Moshi, so every toJson and fromJson call
     * reuses it.
     */
    private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java)

    private val batchStatementErrorAdapter: JsonAdapter<BatchStatementError> =
        moshi.adapter(BatchStatementError::class.java)

    private val stringStringAnyMapMapAdapter: JsonAdapter<Map<String, Map<String, Any>>> =
        moshi.adapter(Types.newParameterizedType(kotlin.collections.Map::class.java, kotlin.String::class.java, Types.newParameterizedType(kotlin.collections.Map::class.java, kotlin.String::class.java, kotlin.Any::class.java)))

    /**
     * The order here fixes the selectName results: 0 is TableName, 1 is Error and 2 is Item.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "TableName",
        "Error",
        "Item")

    public override fun toJson(writer: JsonWriter, value: StatementResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        // The name is written without checking for null; the field adapter decides what a null
        // field becomes.
        writer.name("TableName")
        tableNameAdapter.toJson(writer, value.tableName)
        writer.name("Error")
        batchStatementErrorAdapter.toJson(writer, value.error)
        writer.name("Item")
        stringStringAnyMapMapAdapter.toJson(writer, value.item)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): StatementResponse? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<StatementResponse>()
        }

        var tableName: TableName? = null
        var error_: BatchStatementError? = null
        var item: Map<String, Map<String, Any>>? = null
        // These flags record that a key was read, even if its value decoded to null. An absent key
        // is told apart from an explicit null this way.
        var tableNameIsSet = false
        var errorIsSet = false
        var itemIsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tableName = tableNameAdapter.fromJson(reader)
                    tableNameIsSet = true
                }

                1 -> {
                    error_ = batchStatementErrorAdapter.fromJson(reader)
                    errorIsSet = true
                }

                2 -> {
                    item = stringStringAnyMapMapAdapter.fromJson(reader)
                    itemIsSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This needs StatementResponse to have defaults for every parameter. For input holding
        // only TableName, error and item come from these defaults.
        val result = StatementResponse()
        return result.copy(
            tableName = if (tableNameIsSet) tableName else result.tableName,
            error = if (errorIsSet) error_ else result.error,
            item = if (itemIsSet) item else result.item
        )
    }
}
