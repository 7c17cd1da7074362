/*
 * Names one topic partition and the offset to seek it to, using the shared rest model types.
 */
package org.pelterex.connect.kafka.rest.v2.model

import org.pelterex.connect.kafka.rest.model.Offset
import org.pelterex.connect.kafka.rest.model.PartitionId
import org.pelterex.connect.kafka.rest.model.Topic

data class SeekOffset(
    val topic: Topic,
    val partition: PartitionId,
    val offset: Offset
)
