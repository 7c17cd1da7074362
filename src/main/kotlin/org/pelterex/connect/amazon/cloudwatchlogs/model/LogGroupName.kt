/*
 * Wraps a log group name string. The constructor is private, so only the companion factory builds
 * instances.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class LogGroupName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<LogGroupName>(::LogGroupName)
}
