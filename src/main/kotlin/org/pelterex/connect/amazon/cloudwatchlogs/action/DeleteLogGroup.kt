/*
 * Identifies the log group to delete by its required name.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName

data class DeleteLogGroup(
    val logGroupName: LogGroupName
)
