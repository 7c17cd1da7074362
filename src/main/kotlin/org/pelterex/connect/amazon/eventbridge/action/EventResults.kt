/*
 * Lists each entry's result alongside the count of entries that failed.
 */
package org.pelterex.connect.amazon.eventbridge.action

data class EventResults(
    val entries: List<EventResult>,
    val failedEntryCount: Int
)
