/*
 * Typed integer version number; only the companion factory can create one, as the constructor is
 * private.
 */
package org.pelterex.connect.kafka.schemaregistry.model

import dev.forkhandles.values.IntValue
import dev.forkhandles.values.IntValueFactory

class Version private constructor(value: Int) : IntValue(value) {
    companion object : IntValueFactory<Version>(::Version)
}
