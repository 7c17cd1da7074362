/*
 * Typed string value for an event bus name, built through the companion factory.
 */
package org.pelterex.connect.amazon.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class EventBusName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<EventBusName>(::EventBusName)
}
