/*
 * Epoch-milliseconds value from a plain LongValueFactory, without Timestamp's BigDecimal parsing
 * of fractional or exponent text.
 */
package org.pelterex.connect.model

import dev.forkhandles.values.LongValue
import dev.forkhandles.values.LongValueFactory

/**
 * A point in time as milliseconds since the epoch.
 */
class TimestampMillis private constructor(value: Long) : LongValue(value) {
    companion object : LongValueFactory<TimestampMillis>(::TimestampMillis)
}
