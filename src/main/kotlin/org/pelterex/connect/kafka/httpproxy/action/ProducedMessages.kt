/*
 * Wraps the list of partition and offset pairs reported for produced messages.
 */
package org.pelterex.connect.kafka.httpproxy.action

import org.pelterex.connect.kafka.httpproxy.model.PartitionOffset

data class ProducedMessages(
    val offsets: List<PartitionOffset>
)
