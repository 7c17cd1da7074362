/*
 * Converts Replica objects to and from JSON objects keyed by the property names. toJson writes all
 * eight keys in a fixed order. It hands the typed members to adapters taken from the Moshi
 * instance at construction and writes the three String members directly. fromJson accepts the keys
 * in any order and matches each one through options. It stores each value with a flag saying the
 * key was seen, skips unknown keys, then overlays the seen keys onto a default Replica with copy.
 * The adapters are looked up once per instance and reused on every call.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.model.Timestamp
import se.ansman.kotshi.NamedJsonAdapter

class KotshiReplicaJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Replica>("KotshiJsonAdapter(Replica)") {
    /**
     * The adapter is requested for the parameterized type List<GlobalSecondaryIndexReplica>, so
     * each element goes through whatever adapter Moshi resolves for GlobalSecondaryIndexReplica
     * rather than being treated as an untyped list.
     */
    private val globalSecondaryIndexesAdapter: JsonAdapter<List<GlobalSecondaryIndexReplica>?> = moshi.adapter<List<GlobalSecondaryIndexReplica>?>(Types.newParameterizedType(List::class.java, GlobalSecondaryIndexReplica::class.java))

    private val kmsMasterKeyIdAdapter: JsonAdapter<KMSKeyId?> = moshi.adapter(KMSKeyId::class.java)

    private val provisionedThroughputOverrideAdapter: JsonAdapter<ProvisionedThroughputOverride?> = moshi.adapter(ProvisionedThroughputOverride::class.java)

    /**
     * The JSON form of a Timestamp is entirely up to the adapter Moshi resolves for it; this class
     * passes values through without inspecting them.
     */
    private val replicaInaccessibleDateTimeAdapter: JsonAdapter<Timestamp?> = moshi.adapter(Timestamp::class.java)

    private val replicaStatusAdapter: JsonAdapter<ReplicaStatus?> = moshi.adapter(ReplicaStatus::class.java)

    /**
     * These names are indexed 0 to 7 in this order, and the when branches in fromJson depend on
     * that numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("GlobalSecondaryIndexes", "KMSMasterKeyId", "ProvisionedThroughputOverride", "RegionName", "ReplicaInaccessibleDateTime", "ReplicaStatus", "ReplicaStatusDescription", "ReplicaStatusPercentProgress")

    /**
     * A null Replica becomes a JSON null instead of an object, so the caller still gets a valid
     * JSON value.
     */
    override fun toJson(writer: JsonWriter, value_: Replica?) {
        if(value_ == null) {
            writer.nullValue()
            return
        }
        // The keys are written in the same order as options, but fromJson matches by name, so the
        // key order in the output does not matter when it is read back.
        writer.beginObject()
        writer.name("GlobalSecondaryIndexes")
        globalSecondaryIndexesAdapter.toJson(writer, value_.GlobalSecondaryIndexes)
        writer.name("KMSMasterKeyId")
        kmsMasterKeyIdAdapter.toJson(writer, value_.KMSMasterKeyId)
        writer.name("ProvisionedThroughputOverride")
        provisionedThroughputOverrideAdapter.toJson(writer, value_.ProvisionedThroughputOverride)
        writer.name("RegionName")
        // RegionName, ReplicaStatusDescription and ReplicaStatusPercentProgress are plain strings
        // written without an adapter. A null value is written as a JSON null.
        writer.value(value_.RegionName)
        writer.name("ReplicaInaccessibleDateTime")
        replicaInaccessibleDateTimeAdapter.toJson(writer, value_.ReplicaInaccessibleDateTime)
        writer.name("ReplicaStatus")
        replicaStatusAdapter.toJson(writer, value_.ReplicaStatus)
        writer.name("ReplicaStatusDescription")
        writer.value(value_.ReplicaStatusDescription)
        writer.name("ReplicaStatusPercentProgress")
        writer.value(value_.ReplicaStatusPercentProgress)
        writer.endObject()
    }

    /**
     * A top-level JSON null returns null without building a Replica. Any other token must be the
     * start of an object, because beginObject throws otherwise.
     */
    override fun fromJson(reader: JsonReader): Replica? {
        if(reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<Replica>()
        }
        // Each IsPresent flag lets a key that is present with a null value override the Replica()
        // default. A key that is absent keeps the default.
        var globalSecondaryIndexesValue: List<GlobalSecondaryIndexReplica>? = null
        var globalSecondaryIndexesIsPresent: Boolean = false
        var kmsMasterKeyIdValue: KMSKeyId? = null
        var kmsMasterKeyIdIsPresent: Boolean = false
        var provisionedThroughputOverrideValue: ProvisionedThroughputOverride? = null
        var provisionedThroughputOverrideIsPresent: Boolean = false
        var regionNameValue: String? = null
        var regionNameIsPresent: Boolean = false
        var replicaInaccessibleDateTimeValue: Timestamp? = null
        var replicaInaccessibleDateTimeIsPresent: Boolean = false
        var replicaStatusValue: ReplicaStatus? = null
        var replicaStatusIsPresent: Boolean = false
        var replicaStatusDescriptionValue: String? = null
        var replicaStatusDescriptionIsPresent: Boolean = false
        var replicaStatusPercentProgressValue: String? = null
        var replicaStatusPercentProgressIsPresent: Boolean = false
        reader.beginObject()
        while(reader.hasNext()) {
            // selectName consumes the name only when it matches. On -1 the name is still pending,
            // which is why the unknown branch calls skipName before skipValue.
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
                    // A null token is consumed with skipValue because nextString fails on null.
                    // The value stays null, but the key still counts as present.
                    if(reader.peek() != JsonReader.Token.NULL) {
                        // nextString throws on a boolean, array or object, so a RegionName of any
                        // of those types fails the whole read.
                        regionNameValue = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                    regionNameIsPresent = true
                }
                4 -> {
                    replicaInaccessibleDateTimeValue = replicaInaccessibleDateTimeAdapter.fromJson(reader)
                    replicaInaccessibleDateTimeIsPresent = true
                }
                5 -> {
                    replicaStatusValue = replicaStatusAdapter.fromJson(reader)
                    replicaStatusIsPresent = true
                }
                6 -> {
                    // This follows the same null handling as RegionName: an explicit null consumes
                    // the token, keeps the value null and marks the key present.
                    if(reader.peek() != JsonReader.Token.NULL) {
                        replicaStatusDescriptionValue = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                    replicaStatusDescriptionIsPresent = true
                }
                7 -> {
                    // nextString also accepts a JSON number and returns its text, so a numeric
                    // progress of 45 is stored as "45".
                    if(reader.peek() != JsonReader.Token.NULL) {
                        replicaStatusPercentProgressValue = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                    replicaStatusPercentProgressIsPresent = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace. This leaves the reader just after this object, so
        // an enclosing adapter, such as one reading a list of Replica values, can go on to the
        // next token.
        reader.endObject()
        // Replica() must be constructible with no arguments. copy then overlays only the keys that
        // were read, so {"ReplicaStatusDescription":null} sets that field to null and leaves the
        // rest at their defaults.
        val _result = Replica()
        // If the input repeats a key, each occurrence overwrites the stored value, so the last one
        // wins. For {"RegionName":"eu-west-1","Extra":1}, Extra is skipped and RegionName becomes
        // "eu-west-1", while the other seven properties keep the values Replica() gave them.
        return _result.copy(GlobalSecondaryIndexes = if (globalSecondaryIndexesIsPresent) globalSecondaryIndexesValue else _result.GlobalSecondaryIndexes, KMSMasterKeyId = if (kmsMasterKeyIdIsPresent) kmsMasterKeyIdValue else _result.KMSMasterKeyId, ProvisionedThroughputOverride = if (provisionedThroughputOverrideIsPresent) provisionedThroughputOverrideValue else _result.ProvisionedThroughputOverride, RegionName = if (regionNameIsPresent) regionNameValue else _result.RegionName, ReplicaInaccessibleDateTime = if (replicaInaccessibleDateTimeIsPresent) replicaInaccessibleDateTimeValue else _result.ReplicaInaccessibleDateTime, ReplicaStatus = if (replicaStatusIsPresent) replicaStatusValue else _result.ReplicaStatus, ReplicaStatusDescription = if (replicaStatusDescriptionIsPresent) replicaStatusDescriptionValue else _result.ReplicaStatusDescription, ReplicaStatusPercentProgress = if (replicaStatusPercentProgressIsPresent) replicaStatusPercentProgressValue else _result.ReplicaStatusPercentProgress)
    }
}
