/*
 * Pairs one partition with an offset in it.
 */
package org.pelterex.connect.kafka.httpproxy.model

data class PartitionOffset(
    val partition: PartitionId,
    val offset: Offset
)
