/*
 * Converts GlobalSecondaryIndexReplica to and from a JSON object with the keys IndexName and
 * ProvisionedThroughputOverride, and passes each value to a nested Moshi adapter created once from
 * the supplied Moshi. Neither key is required on read: the result starts as a default-constructed
 * instance, and only keys present in the input replace its properties.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.model.IndexName
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for GlobalSecondaryIndexReplica.
 */
public class KotshiGlobalSecondaryIndexReplicaJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<GlobalSecondaryIndexReplica>("KotshiJsonAdapter(GlobalSecondaryIndexReplica)") {

    private val indexNameAdapter: JsonAdapter<IndexName> = moshi.adapter(IndexName::class.javaObjectType)
    private val provisionedThroughputOverrideAdapter: JsonAdapter<ProvisionedThroughputOverride> = moshi.adapter(ProvisionedThroughputOverride::class.javaObjectType)

    /**
     * The position of each name sets the selectName result, 0 for IndexName and 1 for
     * ProvisionedThroughputOverride, to match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "IndexName",
            "ProvisionedThroughputOverride"
    )

    /**
     * Once the value is not null, both keys are written in this order.
     */
    override fun toJson(writer: JsonWriter, value: GlobalSecondaryIndexReplica?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("IndexName")
        indexNameAdapter.toJson(writer, value.IndexName)
        writer.name("ProvisionedThroughputOverride")
        provisionedThroughputOverrideAdapter.toJson(writer, value.ProvisionedThroughputOverride)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GlobalSecondaryIndexReplica? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var _indexName: IndexName? = null
        // Presence flags let an explicit JSON null override a default, which a null check on the
        // value could not tell apart from a missing key.
        var _indexNameIsSet: Boolean = false
        var _provisionedThroughputOverride: ProvisionedThroughputOverride? = null
        var _provisionedThroughputOverrideIsSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _indexName = indexNameAdapter.fromJson(reader)
                    _indexNameIsSet = true
                }
                1 -> {
                    _provisionedThroughputOverride = provisionedThroughputOverrideAdapter.fromJson(reader)
                    _provisionedThroughputOverrideIsSet = true
                }
                -1 -> {
                    // Any other key is consumed together with its value, so the loop can move on
                    // to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = GlobalSecondaryIndexReplica()
        // For example, {"ProvisionedThroughputOverride":null} gives a null override while
        // IndexName keeps its default.
        return _result.copy(
            IndexName = if (_indexNameIsSet) _indexName as IndexName? else _result.IndexName,
            ProvisionedThroughputOverride = if (_provisionedThroughputOverrideIsSet) _provisionedThroughputOverride as ProvisionedThroughputOverride? else _result.ProvisionedThroughputOverride
        )
    }
}
