/*
 * String value type; its private constructor routes every creation through the StringValueFactory
 * companion object.
 */
package org.pelterex.connect.amazon.scheduler.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class ScheduleActionAfterCompletion private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<ScheduleActionAfterCompletion>(::ScheduleActionAfterCompletion)
}
