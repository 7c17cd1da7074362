/*
 * Holds the full description of a stream. Its id, ARN and version are required; the files default
 * to an empty list, and the role ARN, description and both timestamps default to null.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.StreamFile
import org.pelterex.connect.amazon.iot.model.StreamId
import org.pelterex.connect.model.Timestamp

data class StreamInfo(
    val streamId: StreamId,
    val streamArn: ARN,
    val streamVersion: Int,
    val files: List<StreamFile> = emptyList(),
    val roleArn: ARN? = null,
    val description: String? = null,
    val createdAt: Timestamp? = null,
    val lastUpdatedAt: Timestamp? = null
)
