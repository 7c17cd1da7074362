/*
 * Typed string value for an event identifier, created through the companion factory.
 */
package org.pelterex.connect.amazon.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class EventId private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<EventId>(::EventId)
}
