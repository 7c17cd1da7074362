/*
 * Three nullable index fields with no defaults, so each must be passed explicitly.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

data class RejectedLogEventsInfo(
    val expiredLogEventEndIndex: Int?,
    val tooNewLogEventStartIndex: Int?,
    val tooOldLogEventEndIndex: Int?
)
