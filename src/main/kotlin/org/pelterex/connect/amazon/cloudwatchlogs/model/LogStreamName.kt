/*
 * Wraps a log stream name string. The constructor is private, so only the companion factory builds
 * instances.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.model

import dev.forkhandles.values.StringValue
import dev.forkhandles.values.StringValueFactory

class LogStreamName private constructor(value: String) : StringValue(value) {
    companion object : StringValueFactory<LogStreamName>(::LogStreamName)
}
