package org.pelterex.connect.kafka.httpproxy.model

import org.pelterex.connect.model.Base64Blob

/**
 * The value goes as base64 text, as the binary format carries it.
 */
data class BinaryRecord<K>(
    val key: K,
    val value: Base64Blob,
    val partition: PartitionId? = null
)
