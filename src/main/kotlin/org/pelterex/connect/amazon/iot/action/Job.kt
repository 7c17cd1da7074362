package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.JobId
import org.pelterex.connect.amazon.iot.model.TargetSelection
import org.pelterex.connect.amazon.iot.model.TimeoutConfig
import org.pelterex.connect.model.Timestamp

/**
 * A job as DescribeJob returns it.
 */
data class Job(
    val jobId: JobId,
    val jobArn: ARN? = null,
    val targetSelection: TargetSelection? = null,
    val status: String? = null,
    val description: String? = null,
    val targets: List<ARN>? = null,
    val timeoutConfig: TimeoutConfig? = null,
    val createdAt: Timestamp? = null,
    val lastUpdatedAt: Timestamp? = null,
    val completedAt: Timestamp? = null
)
