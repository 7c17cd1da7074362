/*
 * Converts ReplicaCreate to and from a JSON object with four named fields, handing each field's
 * value to a Moshi adapter that the constructor builds once and that is reused on every call.
 * Writing emits all four names in a fixed order, whatever their values. Reading keeps a value and
 * a presence flag per field, so a name missing from the JSON keeps the default from a no-argument
 * ReplicaCreate(), while names it does not know are skipped.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.core.model.Region
import se.ansman.kotshi.NamedJsonAdapter

class KotshiReplicaCreateJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReplicaCreate>("KotshiJsonAdapter(ReplicaCreate)") {
    private val globalSecondaryIndexesAdapter: JsonAdapter<List<GlobalSecondaryIndexesUpdate>?> = moshi.adapter<List<GlobalSecondaryIndexesUpdate>?>(Types.newParameterizedType(List::class.java, GlobalSecondaryIndexesUpdate::class.java))

    private val kmsMasterKeyIdAdapter: JsonAdapter<KMSKeyId?> = moshi.adapter(KMSKeyId::class.java)

    private val provisionedThroughputOverrideAdapter: JsonAdapter<ProvisionedThroughputOverride?> = moshi.adapter(ProvisionedThroughputOverride::class.java)

    private val regionNameAdapter: JsonAdapter<Region?> = moshi.adapter(Region::class.java)

    /**
     * The order here fixes the indices 0 to 3 that selectName returns in fromJson, so reordering
     * these names means reordering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("GlobalSecondaryIndexes", "KMSMasterKeyId", "ProvisionedThroughputOverride", "RegionName")

    override fun toJson(writer: JsonWriter, value_: ReplicaCreate?) {
        // A null ReplicaCreate becomes a bare JSON null rather than an object.
        if(value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("GlobalSecondaryIndexes")
        globalSecondaryIndexesAdapter.toJson(writer, value_.GlobalSecondaryIndexes)
        writer.name("KMSMasterKeyId")
        kmsMasterKeyIdAdapter.toJson(writer, value_.KMSMasterKeyId)
        writer.name("ProvisionedThroughputOverride")
        provisionedThroughputOverrideAdapter.toJson(writer, value_.ProvisionedThroughputOverride)
        writer.name("RegionName")
        regionNameAdapter.toJson(writer, value_.RegionName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ReplicaCreate? {
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<ReplicaCreate>()
        }
        // Each flag tells an explicit JSON null apart from an absent name: {"RegionName":null}
        // sets regionNameIsPresent, so the result's RegionName is null even if the default is not,
        // while leaving the name out keeps the default.
        var globalSecondaryIndexesValue: List<GlobalSecondaryIndexesUpdate>? = null
        var globalSecondaryIndexesIsPresent: Boolean = false
        var kmsMasterKeyIdValue: KMSKeyId? = null
        var kmsMasterKeyIdIsPresent: Boolean = false
        var provisionedThroughputOverrideValue: ProvisionedThroughputOverride? = null
        var provisionedThroughputOverrideIsPresent: Boolean = false
        var regionNameValue: Region? = null
        var regionNameIsPresent: Boolean = false
        reader.beginObject()
        while(reader.hasNext()) {
            // If a name repeats, the later value overwrites the earlier one, since each branch
            // just reassigns its variable.
            when (reader.selectName(options)) {
                0 -> {
                    globalSecondaryIndexesValue = globalSecondaryIndexesAdapter.fromJson(reader)
                    globalSecondaryIndexesIsPresent = true
                }
                1 -> {
                    kmsMasterKeyIdValue = kmsMasterKeyIdAdapter.fromJson(reader)
                    kmsMasterKeyIdIsPresent = true
                }
                2 -> {
                    provisionedThroughputOverrideValue = provisionedThroughputOverrideAdapter.fromJson(reader)
                    provisionedThroughputOverrideIsPresent = true
                }
                3 -> {
                    regionNameValue = regionNameAdapter.fromJson(reader)
                    regionNameIsPresent = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader on the next name, so
                    // an unknown field such as {"Extra":[1,2]} is dropped without breaking the
                    // loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the defaults, and copy replaces only the fields
        // whose flag is set, so an empty object {} returns the defaults unchanged.
        val _result = ReplicaCreate()
        return _result.copy(GlobalSecondaryIndexes = if (globalSecondaryIndexesIsPresent) globalSecondaryIndexesValue else _result.GlobalSecondaryIndexes, KMSMasterKeyId = if (kmsMasterKeyIdIsPresent) kmsMasterKeyIdValue else _result.KMSMasterKeyId, ProvisionedThroughputOverride = if (provisionedThroughputOverrideIsPresent) provisionedThroughputOverrideValue else _result.ProvisionedThroughputOverride, RegionName = if (regionNameIsPresent) regionNameValue else _result.RegionName)
    }
}
