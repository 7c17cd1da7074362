/*
 * Typed wrapper around a consumer instance name string, built only through the companion factory
 * because the constructor is private.
 */
package org.pelterex.connect.kafka.httpproxy.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ConsumerInstanceId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ConsumerInstanceId>(::ConsumerInstanceId)
}
