package org.pelterex.connect.amazon.iotjobsdataplane.model

import org.pelterex.connect.model.Timestamp

/**
 * A job execution as a device reads it: its state, its timings and the job document.
 */
data class JobExecution(
    val jobId: JobId? = null,
    val thingName: String? = null,
    val status: JobExecutionStatus? = null,
    val statusDetails: Map<String, String>? = null,
    val queuedAt: Timestamp? = null,
    val startedAt: Timestamp? = null,
    val lastUpdatedAt: Timestamp? = null,
    val versionNumber: Long? = null,
    val executionNumber: Long? = null,
    val jobDocument: String? = null
)
