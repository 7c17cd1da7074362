/*
 * Sends a list of log events to one stream in one group; all three fields are required.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogStreamName

data class PutLogEvents(
    val logGroupName: LogGroupName,
    val logStreamName: LogStreamName,
    val logEvents: List<LogEvent>
)
