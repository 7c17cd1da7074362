/*
 * Converts ReplicaUpdates objects to and from JSON objects with the keys Create, Delete and
 * Update, each handled by an adapter for its nested type taken from the Moshi instance at
 * construction. Reading records which keys were present and copies only those onto a
 * default-constructed ReplicaUpdates, so missing keys keep the constructor's defaults while a key
 * given as null sets that field to null. Unknown keys are skipped, and a top-level JSON null
 * returns null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * JsonAdapter for [ReplicaUpdates].
 */
internal class KotshiReplicaUpdatesJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ReplicaUpdates>("KotshiJsonAdapter(" + "ReplicaUpdates" + ")") {
  private val replicaCreateAdapter: JsonAdapter<ReplicaCreate?> = moshi.adapter(ReplicaCreate::class.java)
  private val replicaDeleteAdapter: JsonAdapter<ReplicaDelete?> = moshi.adapter(ReplicaDelete::class.java)
  private val replicaUpdateAdapter: JsonAdapter<ReplicaUpdate?> = moshi.adapter(ReplicaUpdate::class.java)

  /**
   * The indices 0, 1 and 2 returned by selectName follow this order and map to Create, Delete and
   * Update in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "Create",
      "Delete",
      "Update")

  override fun toJson(writer: JsonWriter, value: ReplicaUpdates?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("Create")
    replicaCreateAdapter.toJson(writer, value.Create)
    writer.name("Delete")
    replicaDeleteAdapter.toJson(writer, value.Delete)
    writer.name("Update")
    replicaUpdateAdapter.toJson(writer, value.Update)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ReplicaUpdates? {
    if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<ReplicaUpdates>()
    var create: ReplicaCreate? = null
    var createIsSet = false
    var delete: ReplicaDelete? = null
    var deleteIsSet = false
    var update: ReplicaUpdate? = null
    var updateIsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          create = replicaCreateAdapter.fromJson(reader)
          createIsSet = true
        }
        1 -> {
          delete = replicaDeleteAdapter.fromJson(reader)
          deleteIsSet = true
        }
        2 -> {
          update = replicaUpdateAdapter.fromJson(reader)
          updateIsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and then its value keeps the reader on the next key, so unrecognised
          // keys are ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ReplicaUpdates()
    return result.copy(
        Create = if (createIsSet) create else result.Create,
        Delete = if (deleteIsSet) delete else result.Delete,
        Update = if (updateIsSet) update else result.Update
    )
  }
}
