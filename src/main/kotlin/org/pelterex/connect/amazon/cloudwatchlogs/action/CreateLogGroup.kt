/*
 * Requests a new log group. The tags map is required but may be empty, and kmsKeyId is optional.
 */
package org.pelterex.connect.amazon.cloudwatchlogs.action

import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import org.pelterex.connect.amazon.core.model.KMSKeyId

data class CreateLogGroup(
    val logGroupName: LogGroupName,
    val tags: Map<String, String>,
    val kmsKeyId: KMSKeyId? = null
)
