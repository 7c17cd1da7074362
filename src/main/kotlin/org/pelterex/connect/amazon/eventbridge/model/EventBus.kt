package org.pelterex.connect.amazon.eventbridge.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class EventBus private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<EventBus>(::EventBus)
}
