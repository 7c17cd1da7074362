/*
 * All fields are nullable and default to null: status, three timestamps, a Long execution number
 * and an Int retry attempt count.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.iot.model.JobExecutionStatus
import org.pelterex.connect.model.Timestamp

data class JobExecutionSummary(
    val status: JobExecutionStatus? = null,
    val queuedAt: Timestamp? = null,
    val startedAt: Timestamp? = null,
    val lastUpdatedAt: Timestamp? = null,
    val executionNumber: Long? = null,
    val retryAttempt: Int? = null
)
