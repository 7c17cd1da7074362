/*
 * Converts GlobalSecondaryIndex to and from a JSON object and delegates each of the four values to
 * a nested Moshi adapter. IndexName, KeySchema and Projection are required on read: a missing key
 * or a JSON null for any of them throws a JsonDataException. ProvisionedThroughput falls back to
 * the constructor default unless its key is present.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.IndexName
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.appendNullableError

/**
 * JsonAdapter for GlobalSecondaryIndex.
 */
public class KotshiGlobalSecondaryIndexJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndex>("KotshiJsonAdapter(GlobalSecondaryIndex)") {

    private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.javaObjectType)
    private val keySchemaListAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.javaObjectType))
    private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.javaObjectType)
    private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> = moshi.adapter(ProvisionedThroughput::class.javaObjectType)

    private val options: JsonReader.Options = JsonReader.Options.of(
            "IndexName",
            "KeySchema",
            "Projection",
            "ProvisionedThroughput"
    )

    /**
     * Writes all four keys in a fixed order; a null GlobalSecondaryIndex becomes a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndex?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("IndexName")
        indexNameAdapter.toJson(writer, value.IndexName)
        writer.name("KeySchema")
        keySchemaListAdapter.toJson(writer, value.KeySchema)
        writer.name("Projection")
        projectionAdapter.toJson(writer, value.Projection)
        writer.name("ProvisionedThroughput")
        provisionedThroughputAdapter.toJson(writer, value.ProvisionedThroughput)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GlobalSecondaryIndex? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // The three required values need no presence flag, because a null from an absent key and a
        // null from an explicit JSON null are rejected the same way below.
        var _indexName: IndexName? = null
        var _keySchema: List<KeySchema>? = null
        var _projection: Projection? = null
        var _provisionedThroughput: ProvisionedThroughput? = null
        // Only the optional ProvisionedThroughput tracks presence, so an explicit null overrides
        // its default while an absent key keeps it.
        var _provisionedThroughputIsSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _indexName = indexNameAdapter.fromJson(reader)
                1 -> _keySchema = keySchemaListAdapter.fromJson(reader)
                2 -> _projection = projectionAdapter.fromJson(reader)
                3 -> {
                    _provisionedThroughput = provisionedThroughputAdapter.fromJson(reader)
                    _provisionedThroughputIsSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Errors for every missing required key are collected before throwing, so one exception
        // names them all; for example, {"KeySchema":[]} reports both IndexName and Projection.
        var _error: StringBuilder? = null
        if (_indexName == null) {
            _error = appendNullableError(_error, "IndexName")
        }
        if (_keySchema == null) {
            _error = appendNullableError(_error, "KeySchema")
        }
        if (_projection == null) {
            _error = appendNullableError(_error, "Projection")
        }
        if (_error != null) {
            // The reader's path is appended so that the message shows where in the document the
            // faulty object sits.
            _error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_error.toString())
        }
        // The checks above guarantee that these three are non-null here, so the non-null
        // assertions cannot throw.
        val _result = GlobalSecondaryIndex(
            IndexName = _indexName!!,
            KeySchema = _keySchema!!,
            Projection = _projection!!
        )
        // copy applies the optional ProvisionedThroughput on top of an instance whose required
        // properties already came from the input.
        return _result.copy(
            ProvisionedThroughput = if (_provisionedThroughputIsSet) _provisionedThroughput as ProvisionedThroughput? else _result.ProvisionedThroughput
        )
    }
}
