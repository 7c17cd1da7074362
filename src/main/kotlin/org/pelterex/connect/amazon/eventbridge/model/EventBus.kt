package org.pelterex.connect.amazon.eventbridge.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.model.EventBusName
import java.time.Instant

data class EventBus(
    val arn: ARN? = null,
    val creationTime: Instant? = null,
    val description: String? = null,
    val lastModifiedTime: Instant? = null,
    val name: EventBusName? = null,
    val policy: String? = null
)
