/*
 * Summaries default to an empty list; nextToken stays null unless provided.
 */
package org.pelterex.connect.amazon.iot.action

data class JobExecutionsForThing(
    val executionSummaries: List<JobExecutionSummaryForThing> = emptyList(),
    val nextToken: String? = null
)
