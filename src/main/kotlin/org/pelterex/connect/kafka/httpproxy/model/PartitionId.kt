/*
 * Typed wrapper around an Int partition number, built only through its companion factory.
 */
package org.pelterex.connect.kafka.httpproxy.model

import dev.forkhandles.values.IntValue
import dev.forkhandles.values.IntValueFactory

class PartitionId private constructor(value: Int) : IntValue(value) {
    companion object : IntValueFactory<PartitionId>(::PartitionId)
}
