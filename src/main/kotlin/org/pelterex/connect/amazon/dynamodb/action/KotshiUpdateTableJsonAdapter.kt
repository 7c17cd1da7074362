/*
 * Converts UpdateTable to and from a JSON object of eight keys, of which only TableName is
 * required. Every value goes through a nested Moshi adapter created in the constructor, including
 * three list-valued fields whose adapters are built from parameterized List types. fromJson
 * gathers values into local variables in whatever key order the input uses, skips unknown keys,
 * and builds the object only after the closing brace. It throws JsonDataException with the reader
 * path if TableName never produced a value. toJson writes all eight keys in the fixed order of
 * options.
 */
package org.pelterex.connect.amazon.dynamodb.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.dynamodb.model.AttributeDefinition
import org.pelterex.connect.amazon.dynamodb.model.BillingMode
import org.pelterex.connect.amazon.dynamodb.model.GlobalSecondaryIndexUpdates
import org.pelterex.connect.amazon.dynamodb.model.ProvisionedThroughput
import org.pelterex.connect.amazon.dynamodb.model.ReplicaUpdates
import org.pelterex.connect.amazon.dynamodb.model.SSESpecification
import org.pelterex.connect.amazon.dynamodb.model.StreamSpecification
import org.pelterex.connect.amazon.dynamodb.model.TableName
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiUpdateTableJsonAdapter(moshi: Moshi) : NamedJsonAdapter<UpdateTable>("KotshiJsonAdapter(UpdateTable)") {
    /**
     * TableName is its own type rather than a String, so its JSON shape is decided by the adapter
     * Moshi supplies for that type.
     */
    private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java, emptySet(), "TableName")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi builds an adapter for
     * List<AttributeDefinition> rather than a raw List. The same pattern serves
     * GlobalSecondaryIndexUpdates and ReplicaUpdates below.
     */
    private val attributeDefinitionsAdapter: JsonAdapter<List<AttributeDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeDefinition::class.java), emptySet(), "AttributeDefinitions")

    private val billingModeAdapter: JsonAdapter<BillingMode> = moshi.adapter(BillingMode::class.java, emptySet(), "BillingMode")

    private val globalSecondaryIndexUpdatesAdapter: JsonAdapter<List<GlobalSecondaryIndexUpdates>> = moshi.adapter(Types.newParameterizedType(List::class.java, GlobalSecondaryIndexUpdates::class.java), emptySet(), "GlobalSecondaryIndexUpdates")

    private val provisionedThroughputAdapter: JsonAdapter<ProvisionedThroughput> = moshi.adapter(ProvisionedThroughput::class.java, emptySet(), "ProvisionedThroughput")

    private val replicaUpdatesAdapter: JsonAdapter<List<ReplicaUpdates>> = moshi.adapter(Types.newParameterizedType(List::class.java, ReplicaUpdates::class.java), emptySet(), "ReplicaUpdates")

    private val sSESpecificationAdapter: JsonAdapter<SSESpecification> = moshi.adapter(SSESpecification::class.java, emptySet(), "SSESpecification")

    private val streamSpecificationAdapter: JsonAdapter<StreamSpecification> = moshi.adapter(StreamSpecification::class.java, emptySet(), "StreamSpecification")

    /**
     * The position of each name is the index that selectName returns and fromJson matches: 0 for
     * TableName, 1 for AttributeDefinitions, and so on up to 7 for StreamSpecification.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TableName", "AttributeDefinitions", "BillingMode", "GlobalSecondaryIndexUpdates", "ProvisionedThroughput", "ReplicaUpdates", "SSESpecification", "StreamSpecification")

    override fun toJson(writer: JsonWriter, value_: UpdateTable?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        // Every key is written even when its property is null. The nested adapter then decides
        // what null produces, and the writer's serializeNulls setting decides whether a name
        // followed by null is kept.
        writer.beginObject()
        writer.name("TableName")
        tableNameAdapter.toJson(writer, value_.tableName)
        writer.name("AttributeDefinitions")
        attributeDefinitionsAdapter.toJson(writer, value_.attributeDefinitions)
        writer.name("BillingMode")
        billingModeAdapter.toJson(writer, value_.billingMode)
        writer.name("GlobalSecondaryIndexUpdates")
        globalSecondaryIndexUpdatesAdapter.toJson(writer, value_.globalSecondaryIndexUpdates)
        writer.name("ProvisionedThroughput")
        provisionedThroughputAdapter.toJson(writer, value_.provisionedThroughput)
        writer.name("ReplicaUpdates")
        replicaUpdatesAdapter.toJson(writer, value_.replicaUpdates)
        writer.name("SSESpecification")
        sSESpecificationAdapter.toJson(writer, value_.sSESpecification)
        writer.name("StreamSpecification")
        streamSpecificationAdapter.toJson(writer, value_.streamSpecification)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdateTable? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var tableName: TableName? = null
        var attributeDefinitions: List<AttributeDefinition>? = null
        var billingMode: BillingMode? = null
        var globalSecondaryIndexUpdates: List<GlobalSecondaryIndexUpdates>? = null
        var provisionedThroughput: ProvisionedThroughput? = null
        var replicaUpdates: List<ReplicaUpdates>? = null
        var sSESpecification: SSESpecification? = null
        var streamSpecification: StreamSpecification? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch hands the whole value, including a JSON null, to its adapter. The
                // result replaces any value from an earlier duplicate key.
                0 -> tableName = tableNameAdapter.fromJson(reader)
                1 -> attributeDefinitions = attributeDefinitionsAdapter.fromJson(reader)
                2 -> billingMode = billingModeAdapter.fromJson(reader)
                3 -> globalSecondaryIndexUpdates = globalSecondaryIndexUpdatesAdapter.fromJson(reader)
                4 -> provisionedThroughput = provisionedThroughputAdapter.fromJson(reader)
                5 -> replicaUpdates = replicaUpdatesAdapter.fromJson(reader)
                6 -> sSESpecification = sSESpecificationAdapter.fromJson(reader)
                7 -> streamSpecification = streamSpecificationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only TableName is checked. For example, an object containing just BillingMode is read in
        // full and then rejected with one JsonDataException that names TableName and the path
        // where the reader stopped.
        var errorBuilder: StringBuilder? = null
        if (tableName == null) {
            errorBuilder = errorBuilder.appendNullableError("TableName")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // tableName!! cannot throw after the check, and the other seven fields pass through as
        // null when their keys were absent.
        return UpdateTable(
            tableName = tableName!!,
            attributeDefinitions = attributeDefinitions,
            billingMode = billingMode,
            globalSecondaryIndexUpdates = globalSecondaryIndexUpdates,
            provisionedThroughput = provisionedThroughput,
            replicaUpdates = replicaUpdates,
            sSESpecification = sSESpecification,
            streamSpecification = streamSpecification
        )
    }
}
