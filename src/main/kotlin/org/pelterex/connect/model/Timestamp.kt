/*
 * Epoch-seconds value whose factory parses text through BigDecimal and shows it with
 * Long.toString.
 */
package org.pelterex.connect.model

import dev.forkhandles.values.LongValue
import dev.forkhandles.values.ValueFactory
import java.math.BigDecimal

/**
 * A point in time as whole seconds since the epoch. AWS replies may carry fractional seconds
 * (1.682597165617E9): those read too, cut to the whole second.
 */
class Timestamp private constructor(value: Long) : LongValue(value) {
    /**
     * For example 1.682597165617E9 parses to 1682597165.617, and toLong truncates it to
     * 1682597165.
     */
    companion object : ValueFactory<Timestamp, Long>(::Timestamp, null, { BigDecimal(it).toLong() }, Long::toString)
}
