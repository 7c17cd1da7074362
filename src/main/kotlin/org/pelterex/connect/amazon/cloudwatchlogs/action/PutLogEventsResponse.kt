/*
 * A reply wrapper whose rejection info is nullable but has no default.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

data class PutLogEventsResponse(
    val rejectedLogEventsInfo: RejectedLogEventsInfo?
)
