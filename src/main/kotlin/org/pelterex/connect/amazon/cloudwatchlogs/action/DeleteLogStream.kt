/*
 * Names the group and the stream to delete; both are required, with no defaults.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogStreamName

data class DeleteLogStream(
    val logGroupName: LogGroupName,
    val logStreamName: LogStreamName
)
