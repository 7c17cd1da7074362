/*
 * Reports one entry's outcome as an optional event id, error code and error message.
 */
package org.pelterex.connect.amazon.eventbridge.action

import org.pelterex.connect.amazon.model.EventId

data class EventResult(
    val eventId: EventId? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null
)
