package org.pelterex.connect.amazon.iotjobsdataplane.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class JobExecution private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<JobExecution>(::JobExecution)
}
