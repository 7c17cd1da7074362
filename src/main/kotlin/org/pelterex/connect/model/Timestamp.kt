package org.pelterex.connect.model

import dev.forkhandles.values.LongValue
import dev.forkhandles.values.LongValueFactory

/**
 * A point in time as whole seconds since the epoch.
 */
class Timestamp private constructor(value: Long) : LongValue(value) {
    companion object : LongValueFactory<Timestamp>(::Timestamp)
}
