/*
 * Every field is nullable and defaults to null, so an instance can be built from any subset of
 * values. Execution number, version number and timeout seconds are Long, and status details are a
 * nested JobExecutionStatusDetails.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus
import org.pelterex.connect.amazon.iot.model.JobId
import org.pelterex.connect.model.Timestamp

data class JobExecution(
    val jobId: JobId? = null,
    val status: JobExecutionStatus? = null,
    val forceCanceled: Boolean? = null,
    val statusDetails: JobExecutionStatusDetails? = null,
    val thingArn: ARN? = null,
    val queuedAt: Timestamp? = null,
    val startedAt: Timestamp? = null,
    val lastUpdatedAt: Timestamp? = null,
    val executionNumber: Long? = null,
    val versionNumber: Long? = null,
    val approximateSecondsBeforeTimedOut: Long? = null
)
