/*
 * The key may be null and the value may not; partition defaults to null.
 */
package org.pelterex.connect.kafka.rest.v2.model

import org.pelterex.connect.kafka.rest.model.PartitionId

data class Record<K : Any, V : Any>(
    val key: K?,
    val value: V,
    val partition: PartitionId? = null
)
