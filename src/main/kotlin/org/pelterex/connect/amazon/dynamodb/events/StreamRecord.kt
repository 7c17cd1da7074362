/*
 * One change record from a DynamoDB stream: its id, kind, version, source, region, source ARN and
 * Dynamodb payload, all optional.
 */
package org.pelterex.connect.amazon.dynamodb.events

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Region

data class StreamRecord(
    val eventID: String? = null,
    val eventName: EventName? = null,
    val eventVersion: String? = null,
    val eventSource: String? = null,
    val awsRegion: Region? = null,
    val dynamodb: Dynamodb? = null,
    val eventSourceARN: ARN? = null
)
