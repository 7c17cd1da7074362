package org.pelterex.connect.kafka.httpproxy.model

/**
 * A consumed record. Key and value are the JSON the proxy sent: for binary records, base64 text.
 */
data class TopicRecord(
    val topic: Topic,
    val key: Any?,
    val value: Any?,
    val partition: PartitionId,
    val offset: Offset
)
