/*
 * Wraps a Double temperature; the private constructor leaves the companion factory as the only way
 * in.
 */
package org.pelterex.ai.model

import dev.forkhandles.values.DoubleValue
import dev.forkhandles.values.DoubleValueFactory

class Temperature private constructor(value: Double) : DoubleValue(value) {
    companion object : DoubleValueFactory<Temperature>(::Temperature)
}
