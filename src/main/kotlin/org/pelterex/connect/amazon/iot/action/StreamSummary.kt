/*
 * Holds one stream in short form: its id, ARN and version, with an optional description.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamId

data class StreamSummary(
    val streamId: StreamId,
    val streamArn: ARN,
    val streamVersion: Int,
    val description: String? = null
)
