/*
 * One page of partitions, with the list's own metadata.
 */
package org.pelterex.connect.kafka.rest.v3.action

import org.pelterex.connect.kafka.rest.v3.model.Metadata

data class KafkaPartitionList(
    val data: List<KafkaPartition>,
    val metadata: Metadata
)
