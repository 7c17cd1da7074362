/*
 * Names one partition of a topic and the offset to commit there.
 */
package org.pelterex.connect.kafka.httpproxy.model

data class CommitOffset(
    val topic: Topic,
    val partition: PartitionId,
    val offset: Offset
)
