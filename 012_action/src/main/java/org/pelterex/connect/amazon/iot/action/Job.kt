package org.pelterex.connect.amazon.iot.action

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class Job private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<Job>(::Job)
}
