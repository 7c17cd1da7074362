/*
 * One v3 partition resource: its cluster, topic and partition id, its own Metadata, and Relation
 * links for its leader, replicas and reassignment. All seven properties are required and keep
 * snake-case names.
 */
package org.pelterex.connect.kafka.rest.v3.action

import org.pelterex.connect.kafka.rest.model.PartitionId
import org.pelterex.connect.kafka.rest.model.Topic
import org.pelterex.connect.kafka.rest.v3.model.ClusterId
import org.pelterex.connect.kafka.rest.v3.model.Metadata
import org.pelterex.connect.kafka.rest.v3.model.Relation

data class KafkaPartition(
    val cluster_id: ClusterId,
    val metadata: Metadata,
    val topic_name: Topic,
    val partition_id: PartitionId,
    val leader: Relation,
    val replicas: Relation,
    val reassignment: Relation
)
