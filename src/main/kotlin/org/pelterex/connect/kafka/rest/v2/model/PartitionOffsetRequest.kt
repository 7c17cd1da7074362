/*
 * Names one topic partition, using the shared rest model types.
 */
package org.pelterex.connect.kafka.rest.v2.model

import org.pelterex.connect.kafka.rest.model.PartitionId
import org.pelterex.connect.kafka.rest.model.Topic

data class PartitionOffsetRequest(
    val topic: Topic,
    val partition: PartitionId
)
