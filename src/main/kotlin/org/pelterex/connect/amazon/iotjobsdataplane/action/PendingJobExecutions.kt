/*
 * Holds in-progress and queued execution summaries, each an empty list by default.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

data class PendingJobExecutions(
    val inProgressJobs: List<JobExecutionSummary> = emptyList(),
    val queuedJobs: List<JobExecutionSummary> = emptyList()
)
