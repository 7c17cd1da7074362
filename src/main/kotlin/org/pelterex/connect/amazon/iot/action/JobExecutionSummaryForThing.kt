/*
 * Pairs a required job id with its required execution summary.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.iot.model.JobId

data class JobExecutionSummaryForThing(
    val jobId: JobId,
    val jobExecutionSummary: JobExecutionSummary
)
