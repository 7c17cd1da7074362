package org.pelterex.connect.kafka.httpproxy.model

/**
 * A consumer instance to create in a group. autoOffsetReset goes as "auto.offset.reset".
 */
data class Consumer(
    val name: ConsumerInstanceId,
    val format: RecordFormat,
    val autoOffsetReset: AutoOffsetReset? = null
)
