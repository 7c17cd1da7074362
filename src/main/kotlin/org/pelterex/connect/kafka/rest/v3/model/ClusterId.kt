/*
 * Typed wrapper around a cluster id string, built only through the companion factory.
 */
package org.pelterex.connect.kafka.rest.v3.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ClusterId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ClusterId>(::ClusterId)
}
