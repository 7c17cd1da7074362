/*
 * Holds a page of event buses and a nullable token for the next page.
 */
package org.pelterex.connect.amazon.eventbridge.action

import org.pelterex.connect.amazon.eventbridge.model.EventBus

data class EventBuses(
    val eventBuses: List<EventBus>,
    val nextToken: String?
)
