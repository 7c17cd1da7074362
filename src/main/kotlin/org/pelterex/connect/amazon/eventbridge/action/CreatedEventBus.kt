/*
 * Carries the ARN of a created event bus; it is required.
 */
package org.pelterex.connect.amazon.eventbridge.action

import org.pelterex.connect.amazon.core.model.ARN

data class CreatedEventBus(
    val eventBusArn: ARN
)
