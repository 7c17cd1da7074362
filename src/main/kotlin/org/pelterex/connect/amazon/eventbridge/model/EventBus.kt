/*
 * Describes one event bus: its ARN, name, description, policy, and creation and last-change times.
 * All fields are optional, so partial replies still build.
 */
package org.pelterex.connect.amazon.eventbridge.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.model.EventBusName
import org.pelterex.connect.model.Timestamp

data class EventBus(
    val arn: ARN? = null,
    val creationTime: Timestamp? = null,
    val description: String? = null,
    val lastModifiedTime: Timestamp? = null,
    val name: EventBusName? = null,
    val policy: String? = null
)
