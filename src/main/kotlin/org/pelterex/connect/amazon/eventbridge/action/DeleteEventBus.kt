/*
 * Names the event bus to delete by its typed EventBusName.
 */
package org.pelterex.connect.amazon.eventbridge.action

import org.pelterex.connect.amazon.model.EventBusName

data class DeleteEventBus(
    val name: EventBusName
)
