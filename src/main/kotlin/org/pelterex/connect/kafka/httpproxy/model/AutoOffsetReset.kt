/*
 * Constant names are lower case, so they serialize as exactly these words.
 */
package org.pelterex.connect.kafka.httpproxy.model

/**
 * Where a consumer group without a committed offset starts reading.
 */
enum class AutoOffsetReset {
    earliest, latest
}
