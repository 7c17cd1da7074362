/*
 * Converts TableDescription values to and from JSON objects for Moshi, covering twenty-one named
 * keys. Nested and wrapped types go through delegate adapters fetched from the Moshi instance when
 * this adapter is built, while the String and Long fields are read and written directly on the
 * reader or writer. The position of each key in the options table is the branch number that
 * fromJson dispatches on, so the table and the when branches must change together. Reading starts
 * from a default TableDescription and overrides only the keys that actually appeared in the input,
 * tracked with one presence flag per field.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.dynamodb.model.TableName
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.NamedJsonAdapter

/**
 * The name passed to NamedJsonAdapter is what this adapter reports from toString, which helps
 * identify it in Moshi error messages and debugging output.
 */
class KotshiTableDescriptionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<TableDescription>(
        "KotshiJsonAdapter(TableDescription)") {
    /**
     * Each delegate is resolved once here rather than on every call, so building this adapter
     * fails early if Moshi cannot provide an adapter for any of these types.
     */
    private val archivalSummaryAdapter: JsonAdapter<ArchivalSummary> = moshi.adapter(ArchivalSummary::class.java)
    /**
     * Lists need a parameterized type so that Moshi returns an adapter for the element type
     * instead of a raw List adapter.
     */
    private val attributeDefinitionListAdapter: JsonAdapter<List<AttributeDefinition>> = moshi.adapter(Types.newParameterizedType(List::class.java, AttributeDefinition::class.java))
    private val billingModeSummaryAdapter: JsonAdapter<BillingModeSummary> = moshi.adapter(BillingModeSummary::class.java)
    private val timestampAdapter: JsonAdapter<Timestamp> = moshi.adapter(Timestamp::class.java)
    private val globalSecondaryIndexResponseListAdapter: JsonAdapter<List<GlobalSecondaryIndexResponse>> = moshi.adapter(Types.newParameterizedType(List::class.java, GlobalSecondaryIndexResponse::class.java))
    private val keySchemaListAdapter: JsonAdapter<List<KeySchema>> = moshi.adapter(Types.newParameterizedType(List::class.java, KeySchema::class.java))
    /**
     * One ARN adapter serves two fields, LatestStreamArn and TableArn.
     */
    private val aRNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java)
    private val localSecondaryIndexResponseListAdapter: JsonAdapter<List<LocalSecondaryIndexResponse>> = moshi.adapter(Types.newParameterizedType(List::class.java, LocalSecondaryIndexResponse::class.java))
    private val provisionedThroughputResponseAdapter: JsonAdapter<ProvisionedThroughputResponse> = moshi.adapter(ProvisionedThroughputResponse::class.java)
    private val replicaListAdapter: JsonAdapter<List<Replica>> = moshi.adapter(Types.newParameterizedType(List::class.java, Replica::class.java))
    private val restoreSummaryAdapter: JsonAdapter<RestoreSummary> = moshi.adapter(RestoreSummary::class.java)
    private val sSEDescriptionAdapter: JsonAdapter<SSEDescription> = moshi.adapter(SSEDescription::class.java)
    private val streamSpecificationAdapter: JsonAdapter<StreamSpecification> = moshi.adapter(StreamSpecification::class.java)
    private val tableNameAdapter: JsonAdapter<TableName> = moshi.adapter(TableName::class.java)
    private val tableStatusAdapter: JsonAdapter<TableStatus> = moshi.adapter(TableStatus::class.java)
    /**
     * selectName returns the index of a matched key in this list, for example "ItemCount" gives 6
     * and "TableStatus" gives 20, and those indices are the when branches in fromJson; inserting a
     * key in the middle shifts every later index.
     */
    private val options: Options = Options.of("ArchivalSummary", "AttributeDefinitions", "BillingModeSummary", "CreationDateTime", "GlobalSecondaryIndexes", "GlobalTableVersion", "ItemCount", "KeySchema", "LatestStreamArn", "LatestStreamLabel", "LocalSecondaryIndexes", "ProvisionedThroughput", "Replicas", "RestoreSummary", "SSEDescription", "StreamSpecification", "TableArn", "TableId", "TableName", "TableSizeBytes", "TableStatus")

    /**
     * Every key is written on every call, including those whose value is null; whether a null pair
     * appears in the output or is dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: TableDescription?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Keys are emitted in the same alphabetical order as the options table.
        writer.beginObject()
        writer.name("ArchivalSummary")
        archivalSummaryAdapter.toJson(writer, value.ArchivalSummary)
        writer.name("AttributeDefinitions")
        attributeDefinitionListAdapter.toJson(writer, value.AttributeDefinitions)
        writer.name("BillingModeSummary")
        billingModeSummaryAdapter.toJson(writer, value.BillingModeSummary)
        writer.name("CreationDateTime")
        timestampAdapter.toJson(writer, value.CreationDateTime)
        writer.name("GlobalSecondaryIndexes")
        globalSecondaryIndexResponseListAdapter.toJson(writer, value.GlobalSecondaryIndexes)
        writer.name("GlobalTableVersion")
        // GlobalTableVersion, ItemCount, LatestStreamLabel, TableId and TableSizeBytes are plain
        // String or Long values written straight to the writer with no delegate adapter.
        writer.value(value.GlobalTableVersion)
        writer.name("ItemCount")
        writer.value(value.ItemCount)
        writer.name("KeySchema")
        keySchemaListAdapter.toJson(writer, value.KeySchema)
        writer.name("LatestStreamArn")
        aRNAdapter.toJson(writer, value.LatestStreamArn)
        writer.name("LatestStreamLabel")
        writer.value(value.LatestStreamLabel)
        writer.name("LocalSecondaryIndexes")
        localSecondaryIndexResponseListAdapter.toJson(writer, value.LocalSecondaryIndexes)
        writer.name("ProvisionedThroughput")
        provisionedThroughputResponseAdapter.toJson(writer, value.ProvisionedThroughput)
        writer.name("Replicas")
        replicaListAdapter.toJson(writer, value.Replicas)
        writer.name("RestoreSummary")
        restoreSummaryAdapter.toJson(writer, value.RestoreSummary)
        writer.name("SSEDescription")
        sSEDescriptionAdapter.toJson(writer, value.SSEDescription)
        writer.name("StreamSpecification")
        streamSpecificationAdapter.toJson(writer, value.StreamSpecification)
        writer.name("TableArn")
        aRNAdapter.toJson(writer, value.TableArn)
        writer.name("TableId")
        writer.value(value.TableId)
        writer.name("TableName")
        tableNameAdapter.toJson(writer, value.TableName)
        writer.name("TableSizeBytes")
        writer.value(value.TableSizeBytes)
        writer.name("TableStatus")
        tableStatusAdapter.toJson(writer, value.TableStatus)
        writer.endObject()
    }

    /**
     * Returns null for a JSON null; otherwise the next token must be an object, or beginObject
     * throws.
     */
    override fun fromJson(reader: JsonReader): TableDescription? {
        if (reader.peek() == Token.NULL) {
            return reader.nextNull<TableDescription>()
        }

        // Parsed values are held in locals until the whole object has been read; a null here
        // cannot tell "key absent" from "key was JSON null", which is why the IsSet flags below
        // exist.
        var _archivalSummary: ArchivalSummary? = null
        var _attributeDefinitions: List<AttributeDefinition>? = null
        var _billingModeSummary: BillingModeSummary? = null
        var _creationDateTime: Timestamp? = null
        var _globalSecondaryIndexes: List<GlobalSecondaryIndexResponse>? = null
        var _globalTableVersion: String? = null
        var _itemCount: Long? = null
        var _keySchema: List<KeySchema>? = null
        var _latestStreamArn: ARN? = null
        var _latestStreamLabel: String? = null
        var _localSecondaryIndexes: List<LocalSecondaryIndexResponse>? = null
        var _provisionedThroughput: ProvisionedThroughputResponse? = null
        var _replicas: List<Replica>? = null
        var _restoreSummary: RestoreSummary? = null
        var _sseDescription: SSEDescription? = null
        var _streamSpecification: StreamSpecification? = null
        var _tableArn: ARN? = null
        var _tableId: String? = null
        var _tableName: TableName? = null
        var _tableSizeBytes: Long? = null
        var _tableStatus: TableStatus? = null
        // A flag turns true whenever its key is seen, even with a null value, so an explicit null
        // replaces the default while an absent key keeps it.
        var archivalSummaryIsSet = false
        var attributeDefinitionsIsSet = false
        var billingModeSummaryIsSet = false
        var creationDateTimeIsSet = false
        var globalSecondaryIndexesIsSet = false
        var globalTableVersionIsSet = false
        var itemCountIsSet = false
        var keySchemaIsSet = false
        var latestStreamArnIsSet = false
        var latestStreamLabelIsSet = false
        var localSecondaryIndexesIsSet = false
        var provisionedThroughputIsSet = false
        var replicasIsSet = false
        var restoreSummaryIsSet = false
        var sSEDescriptionIsSet = false
        var streamSpecificationIsSet = false
        var tableArnIsSet = false
        var tableIdIsSet = false
        var tableNameIsSet = false
        var tableSizeBytesIsSet = false
        var tableStatusIsSet = false
        reader.beginObject()
        while(reader.hasNext()) {
            // A key not in options gives -1 and falls to the else branch; if a key repeats, the
            // later value overwrites the earlier one.
            when(reader.selectName(options)) {
                0 -> { // ArchivalSummary
                    _archivalSummary = archivalSummaryAdapter.fromJson(reader)
                    archivalSummaryIsSet = true
                }
                1 -> { // AttributeDefinitions
                    _attributeDefinitions = attributeDefinitionListAdapter.fromJson(reader)
                    attributeDefinitionsIsSet = true
                }
                2 -> { // BillingModeSummary
                    _billingModeSummary = billingModeSummaryAdapter.fromJson(reader)
                    billingModeSummaryIsSet = true
                }
                3 -> { // CreationDateTime
                    _creationDateTime = timestampAdapter.fromJson(reader)
                    creationDateTimeIsSet = true
                }
                4 -> { // GlobalSecondaryIndexes
                    _globalSecondaryIndexes = globalSecondaryIndexResponseListAdapter.fromJson(reader)
                    globalSecondaryIndexesIsSet = true
                }
                5 -> { // GlobalTableVersion
                    // A JSON null is consumed without assigning, leaving the local at null, yet
                    // the flag is still set so the result gets null rather than the default.
                    if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                    } else
                        _globalTableVersion = reader.nextString()
                    globalTableVersionIsSet = true
                }
                6 -> { // ItemCount
                    if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                    } else
                        _itemCount = reader.nextLong()
                    itemCountIsSet = true
                }
                7 -> { // KeySchema
                    _keySchema = keySchemaListAdapter.fromJson(reader)
                    keySchemaIsSet = true
                }
                8 -> { // LatestStreamArn
                    _latestStreamArn = aRNAdapter.fromJson(reader)
                    latestStreamArnIsSet = true
                }
                9 -> { // LatestStreamLabel
                    if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                    } else
                        _latestStreamLabel = reader.nextString()
                    latestStreamLabelIsSet = true
                }
                10 -> { // LocalSecondaryIndexes
                    _localSecondaryIndexes = localSecondaryIndexResponseListAdapter.fromJson(reader)
                    localSecondaryIndexesIsSet = true
                }
                11 -> { // ProvisionedThroughput
                    _provisionedThroughput = provisionedThroughputResponseAdapter.fromJson(reader)
                    provisionedThroughputIsSet = true
                }
                12 -> { // Replicas
                    _replicas = replicaListAdapter.fromJson(reader)
                    replicasIsSet = true
                }
                13 -> { // RestoreSummary
                    _restoreSummary = restoreSummaryAdapter.fromJson(reader)
                    restoreSummaryIsSet = true
                }
                14 -> { // SSEDescription
                    _sseDescription = sSEDescriptionAdapter.fromJson(reader)
                    sSEDescriptionIsSet = true
                }
                15 -> { // StreamSpecification
                    _streamSpecification = streamSpecificationAdapter.fromJson(reader)
                    streamSpecificationIsSet = true
                }
                16 -> { // TableArn
                    _tableArn = aRNAdapter.fromJson(reader)
                    tableArnIsSet = true
                }
                17 -> { // TableId
                    if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                    } else
                        _tableId = reader.nextString()
                    tableIdIsSet = true
                }
                18 -> { // TableName
                    _tableName = tableNameAdapter.fromJson(reader)
                    tableNameIsSet = true
                }
                19 -> { // TableSizeBytes
                    if (reader.peek() == Token.NULL) {
                        reader.skipValue()
                    } else
                        _tableSizeBytes = reader.nextLong()
                    tableSizeBytesIsSet = true
                }
                20 -> { // TableStatus
                    _tableStatus = tableStatusAdapter.fromJson(reader)
                    tableStatusIsSet = true
                }
                else -> {
                    // Unknown keys and their whole values are skipped, so extra fields in the
                    // input are tolerated instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace so that a caller reading an enclosing structure
        // continues from the right position.
        reader.endObject()
        // This requires every TableDescription constructor parameter to have a default, because
        // the no-argument call supplies the fallback value for every field that was not read.
        val _result = TableDescription()
        // For input {"ItemCount": 5, "TableId": null} the result has ItemCount 5, TableId null,
        // and every other field equal to the default from TableDescription().
        return _result.copy(
            ArchivalSummary = if (archivalSummaryIsSet) _archivalSummary else _result.ArchivalSummary,
            AttributeDefinitions = if (attributeDefinitionsIsSet) _attributeDefinitions else _result.AttributeDefinitions,
            BillingModeSummary = if (billingModeSummaryIsSet) _billingModeSummary else _result.BillingModeSummary,
            CreationDateTime = if (creationDateTimeIsSet) _creationDateTime else _result.CreationDateTime,
            GlobalSecondaryIndexes = if (globalSecondaryIndexesIsSet) _globalSecondaryIndexes else _result.GlobalSecondaryIndexes,
            GlobalTableVersion = if (globalTableVersionIsSet) _globalTableVersion else _result.GlobalTableVersion,
            ItemCount = if (itemCountIsSet) _itemCount else _result.ItemCount,
            KeySchema = if (keySchemaIsSet) _keySchema else _result.KeySchema,
            LatestStreamArn = if (latestStreamArnIsSet) _latestStreamArn else _result.LatestStreamArn,
            LatestStreamLabel = if (latestStreamLabelIsSet) _latestStreamLabel else _result.LatestStreamLabel,
            LocalSecondaryIndexes = if (localSecondaryIndexesIsSet) _localSecondaryIndexes else _result.LocalSecondaryIndexes,
            ProvisionedThroughput = if (provisionedThroughputIsSet) _provisionedThroughput else _result.ProvisionedThroughput,
            Replicas = if (replicasIsSet) _replicas else _result.Replicas,
            RestoreSummary = if (restoreSummaryIsSet) _restoreSummary else _result.RestoreSummary,
            SSEDescription = if (sSEDescriptionIsSet) _sseDescription else _result.SSEDescription,
            StreamSpecification = if (streamSpecificationIsSet) _streamSpecification else _result.StreamSpecification,
            TableArn = if (tableArnIsSet) _tableArn else _result.TableArn,
            TableId = if (tableIdIsSet) _tableId else _result.TableId,
            TableName = if (tableNameIsSet) _tableName else _result.TableName,
            TableSizeBytes = if (tableSizeBytesIsSet) _tableSizeBytes else _result.TableSizeBytes,
            TableStatus = if (tableStatusIsSet) _tableStatus else _result.TableStatus
        )
    }
}
