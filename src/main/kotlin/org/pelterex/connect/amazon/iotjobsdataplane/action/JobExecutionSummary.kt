package org.pelterex.connect.amazon.iotjobsdataplane.action

import org.pelterex.connect.amazon.iotjobsdataplane.model.JobId
import org.pelterex.connect.model.Timestamp

/**
 * The content of the job execution summary.
 */
data class JobExecutionSummary(
    val jobId: JobId,
    val queuedAt: Timestamp? = null,
    val startedAt: Timestamp? = null,
    val lastUpdatedAt: Timestamp? = null,
    val versionNumber: Long? = null,
    val executionNumber: Long? = null
)
