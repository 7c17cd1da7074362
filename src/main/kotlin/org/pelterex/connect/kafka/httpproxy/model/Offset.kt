/*
 * Typed wrapper around a Long offset, built only through the companion factory.
 */
package org.pelterex.connect.kafka.httpproxy.model

import dev.forkhandles.values.LongValue
import dev.forkhandles.values.LongValueFactory

class Offset private constructor(value: Long) : LongValue(value) {
    companion object : LongValueFactory<Offset>(::Offset)
}
