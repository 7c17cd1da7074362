/*
 * Converts ReplicaUpdate objects to and from JSON objects with the keys GlobalSecondaryIndexes,
 * KMSMasterKeyId, ProvisionedThroughputOverride and RegionName. Nested values go through adapters
 * fetched from the Moshi instance when the adapter is built, while RegionName is read and written
 * directly as a string. Reading stores each key in a local with an IsSet flag, then copies only
 * the keys that appeared onto a default-constructed ReplicaUpdate, so absent keys keep the
 * constructor's defaults. Unknown keys are skipped, and a JSON null in place of the object yields
 * null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.core.model.KMSKeyId
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for [ReplicaUpdate].
 */
internal class KotshiReplicaUpdateJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReplicaUpdate>("KotshiJsonAdapter(" + "ReplicaUpdate" + ")") {
  private val globalSecondaryIndexesUpdateListAdapter: JsonAdapter<List<GlobalSecondaryIndexesUpdate>?> = moshi.adapter(Types.newParameterizedType(List::class.java, GlobalSecondaryIndexesUpdate::class.java))
  private val kMSKeyIdAdapter: JsonAdapter<KMSKeyId?> = moshi.adapter(KMSKeyId::class.java)
  private val provisionedThroughputOverrideAdapter: JsonAdapter<ProvisionedThroughputOverride?> = moshi.adapter(ProvisionedThroughputOverride::class.java)

  /**
   * selectName returns the position of a matched key in this list, so this order must match the 0
   * to 3 branches in fromJson; reordering one without the other puts values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "GlobalSecondaryIndexes",
      "KMSMasterKeyId",
      "ProvisionedThroughputOverride",
      "RegionName")

  /**
   * Every key is written on each call even when its value is null; whether a null keeps its key in
   * the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ReplicaUpdate?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("GlobalSecondaryIndexes")
    globalSecondaryIndexesUpdateListAdapter.toJson(writer, value.GlobalSecondaryIndexes)
    writer.name("KMSMasterKeyId")
    kMSKeyIdAdapter.toJson(writer, value.KMSMasterKeyId)
    writer.name("ProvisionedThroughputOverride")
    provisionedThroughputOverrideAdapter.toJson(writer, value.ProvisionedThroughputOverride)
    writer.name("RegionName")
    writer.value(value.RegionName)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ReplicaUpdate? {
    // nextNull consumes the null token, so the reader has moved past it when control returns to
    // the caller.
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ReplicaUpdate>()
    var globalSecondaryIndexes: List<GlobalSecondaryIndexesUpdate>? = null
    var globalSecondaryIndexesIsSet = false
    var kmsMasterKeyId: KMSKeyId? = null
    var kmsMasterKeyIdIsSet = false
    var provisionedThroughputOverride: ProvisionedThroughputOverride? = null
    var provisionedThroughputOverrideIsSet = false
    var regionName: String? = null
    var regionNameIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          globalSecondaryIndexes = globalSecondaryIndexesUpdateListAdapter.fromJson(reader)
          globalSecondaryIndexesIsSet = true
        }
        1 -> {
          kmsMasterKeyId = kMSKeyIdAdapter.fromJson(reader)
          kmsMasterKeyIdIsSet = true
        }
        2 -> {
          provisionedThroughputOverride = provisionedThroughputOverrideAdapter.fromJson(reader)
          provisionedThroughputOverrideIsSet = true
        }
        3 -> {
          // An explicit null is consumed with skipValue, which leaves regionName null but still
          // marks it set, so {"RegionName": null} gives a null RegionName instead of the
          // constructor's default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            regionName = reader.nextString()
          }
          regionNameIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next key; a key
          // that repeats overwrites its earlier value in the branches above.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The IsSet flags decide which fields are replaced, not null checks, because a key present
    // with a null value must override a default while a missing key must not.
    val result = ReplicaUpdate()
    return result.copy(
        GlobalSecondaryIndexes = if (globalSecondaryIndexesIsSet) globalSecondaryIndexes else result.GlobalSecondaryIndexes,
        KMSMasterKeyId = if (kmsMasterKeyIdIsSet) kmsMasterKeyId else result.KMSMasterKeyId,
        ProvisionedThroughputOverride = if (provisionedThroughputOverrideIsSet) provisionedThroughputOverride else result.ProvisionedThroughputOverride,
        RegionName = if (regionNameIsSet) regionName else result.RegionName
    )
  }
}
