/*
 * Pairs a stream name with a required flag saying whether that stream was searched completely.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import org.pelterex.connect.amazon.cloudwatchlogs.model.LogStreamName

data class SearchedLogStreams(
    val logStreamName: LogStreamName,
    val searchedCompletely: Boolean
)
