/*
 * Converts KafkaPartition values to and from JSON objects with seven keys. Each field is handed to
 * its own Moshi adapter, and those adapters are looked up once when this class is built. toJson
 * writes the keys in a fixed order. fromJson accepts the keys in any order and skips names it does
 * not know. It then rejects the object if any of the seven values is absent or null, naming all of
 * them in a single JsonDataException. A JSON null maps to a null KafkaPartition in both
 * directions.
 */
package org.pelterex.connect.kafka.rest.v3.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.kafka.rest.model.PartitionId
import org.pelterex.connect.kafka.rest.model.Topic
import org.pelterex.connect.kafka.rest.v3.model.ClusterId
import org.pelterex.connect.kafka.rest.v3.model.Metadata
import org.pelterex.connect.kafka.rest.v3.model.Relation
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiKafkaPartitionJsonAdapter(moshi: Moshi) : NamedJsonAdapter<KafkaPartition>("KotshiJsonAdapter(KafkaPartition)") {
  /**
   * Each adapter is fetched from Moshi once per instance, with the JSON key passed along as the
   * field name.
   */
  private val cluster_idAdapter: JsonAdapter<ClusterId> = moshi.adapter(ClusterId::class.java, emptySet(), "cluster_id")
  private val metadataAdapter: JsonAdapter<Metadata> = moshi.adapter(Metadata::class.java, emptySet(), "metadata")
  private val topic_nameAdapter: JsonAdapter<Topic> = moshi.adapter(Topic::class.java, emptySet(), "topic_name")
  private val partition_idAdapter: JsonAdapter<PartitionId> = moshi.adapter(PartitionId::class.java, emptySet(), "partition_id")
  private val leaderAdapter: JsonAdapter<Relation> = moshi.adapter(Relation::class.java, emptySet(), "leader")
  /**
   * Replicas and reassignment get their own adapter fields, even though they share the Relation
   * type with leader.
   */
  private val replicasAdapter: JsonAdapter<Relation> = moshi.adapter(Relation::class.java, emptySet(), "replicas")
  private val reassignmentAdapter: JsonAdapter<Relation> = moshi.adapter(Relation::class.java, emptySet(), "reassignment")

  /**
   * The order of these names fixes the indices that selectName returns, so the when branches in
   * fromJson must match it; for example, "topic_name" yields 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cluster_id", "metadata", "topic_name",
      "partition_id", "leader", "replicas", "reassignment")

  override fun toJson(writer: JsonWriter, value: KafkaPartition?) {
    // A null partition becomes a JSON null instead of an object.
    if(value == null) {
      writer.nullValue()
      return
    }
    // All seven keys are always written, in this order, whatever order they were read in.
    writer.beginObject()
    writer.name("cluster_id")
    cluster_idAdapter.toJson(writer, value.cluster_id)
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.name("topic_name")
    topic_nameAdapter.toJson(writer, value.topic_name)
    writer.name("partition_id")
    partition_idAdapter.toJson(writer, value.partition_id)
    writer.name("leader")
    leaderAdapter.toJson(writer, value.leader)
    writer.name("replicas")
    replicasAdapter.toJson(writer, value.replicas)
    writer.name("reassignment")
    reassignmentAdapter.toJson(writer, value.reassignment)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KafkaPartition? {
    // Every local starts as null, so a null after the loop means the key was absent or its value
    // was JSON null.
    var cluster_id: ClusterId? = null
    var metadata: Metadata? = null
    var topic_name: Topic? = null
    var partition_id: PartitionId? = null
    var leader: Relation? = null
    var replicas: Relation? = null
    var reassignment: Relation? = null
    // A null token is consumed here, because beginObject would throw on it.
    if(reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> cluster_id = cluster_idAdapter.fromJson(reader)
        1 -> metadata = metadataAdapter.fromJson(reader)
        2 -> topic_name = topic_nameAdapter.fromJson(reader)
        3 -> partition_id = partition_idAdapter.fromJson(reader)
        4 -> leader = leaderAdapter.fromJson(reader)
        5 -> replicas = replicasAdapter.fromJson(reader)
        6 -> reassignment = reassignmentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and then skipValue drop an unknown key together with its whole nested value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // errorBuilder stays null until the first missing field, and each appendNullableError call
    // adds another name, so one exception reports every missing field.
    var errorBuilder: StringBuilder? = null
    if(cluster_id == null) {
      errorBuilder = errorBuilder.appendNullableError("cluster_id")
    }
    if(metadata == null) {
      errorBuilder = errorBuilder.appendNullableError("metadata")
    }
    if(topic_name == null) {
      errorBuilder = errorBuilder.appendNullableError("topic_name")
    }
    if(partition_id == null) {
      errorBuilder = errorBuilder.appendNullableError("partition_id")
    }
    if(leader == null) {
      errorBuilder = errorBuilder.appendNullableError("leader")
    }
    if(replicas == null) {
      errorBuilder = errorBuilder.appendNullableError("replicas")
    }
    if(reassignment == null) {
      errorBuilder = errorBuilder.appendNullableError("reassignment")
    }
    if(errorBuilder != null) {
      // The reader's path shows where this object sits in the document.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // These !! assertions cannot fail, because any null field has already thrown above.
    return KafkaPartition(
        cluster_id = cluster_id!!,
        metadata = metadata!!,
        topic_name = topic_name!!,
        partition_id = partition_id!!,
        leader = leader!!,
        replicas = replicas!!,
        reassignment = reassignment!!
    )
  }
}
