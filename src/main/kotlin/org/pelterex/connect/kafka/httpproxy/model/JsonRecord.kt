/*
 * A JSON-format record with generic key and value and an optional partition.
 */
package org.pelterex.connect.kafka.httpproxy.model

data class JsonRecord<K, V>(
    val key: K,
    val value: V,
    val partition: PartitionId? = null
)
