/*
 * Converts GlobalSecondaryIndexCreate to and from a JSON object with the keys IndexName,
 * KeySchema, Projection and ProvisionedThroughput, and hands each value to a nested Moshi adapter
 * built once in the constructor. Reading starts from a default-constructed instance and replaces
 * only the properties whose keys appeared, so no key is required.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.model.IndexName
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for GlobalSecondaryIndexCreate.
 */
public class KotshiGlobalSecondaryIndexCreateJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexCreate>("KotshiJsonAdapter(GlobalSecondaryIndexCreate)") {

    /**
     * The adapter is resolved from the supplied Moshi once at construction and reused on every
     * call, so the adapter keeps no per-call state.
     */
    private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.javaObjectType)
    /**
     * A parameterized List<KeySchema> type is built so that Moshi picks an adapter for the list
     * elements instead of treating the list as raw.
     */
    private val keySchemaListAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.javaObjectType))
    private val projectionAdapter: JsonAdapter<Projection> = moshi.adapter(Projection::class.javaObjectType)
    private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> = moshi.adapter(ProvisionedThroughput::class.javaObjectType)

    /**
     * Order matters here because selectName returns the position of the matched key, and the when
     * branches in fromJson expect 0 for IndexName through 3 for ProvisionedThroughput.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "IndexName",
            "KeySchema",
            "Projection",
            "ProvisionedThroughput"
    )

    /**
     * A null value is written as a JSON null; otherwise all four keys are written in a fixed
     * order, whatever their values.
     */
    override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexCreate?) {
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

    override fun fromJson(reader: JsonReader): GlobalSecondaryIndexCreate? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var _indexName: IndexName? = null
        // Each IsSet flag separates a key that was present with a JSON null from a key that was
        // absent, which the nullable value alone cannot show.
        var _indexNameIsSet: Boolean = false
        var _keySchema: List<KeySchema>? = null
        var _keySchemaIsSet: Boolean = false
        var _projection: Projection? = null
        var _projectionIsSet: Boolean = false
        var _provisionedThroughput: ProvisionedThroughput? = null
        var _provisionedThroughputIsSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _indexName = indexNameAdapter.fromJson(reader)
                    _indexNameIsSet = true
                }
                1 -> {
                    _keySchema = keySchemaListAdapter.fromJson(reader)
                    _keySchemaIsSet = true
                }
                2 -> {
                    _projection = projectionAdapter.fromJson(reader)
                    _projectionIsSet = true
                }
                3 -> {
                    _provisionedThroughput = provisionedThroughputAdapter.fromJson(reader)
                    _provisionedThroughputIsSet = true
                }
                -1 -> {
                    // Keys outside the four options are dropped along with their whole value,
                    // including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the fallback for every key that the input lacked.
        val _result = GlobalSecondaryIndexCreate()
        // For example, {"IndexName":null} gives a null IndexName even if the default is not null,
        // while {} returns the default values unchanged; if a key repeats, the last one wins
        // because the loop reassigns it.
        return _result.copy(
            IndexName = if (_indexNameIsSet) _indexName as IndexName? else _result.IndexName,
            KeySchema = if (_keySchemaIsSet) _keySchema as List<KeySchema>? else _result.KeySchema,
            Projection = if (_projectionIsSet) _projection as Projection? else _result.Projection,
            ProvisionedThroughput = if (_provisionedThroughputIsSet) _provisionedThroughput as ProvisionedThroughput? else _result.ProvisionedThroughput
        )
    }
}
