/*
 * Pages through one thing's job executions from a FakeIot holding three summaries. It asks for two
 * per page and follows nextToken until a page carries none or the call fails.
 */
package org.pelterex.example

import dev.forkhandles.result4k.Failure
import dev.forkhandles.result4k.Success
import org.pelterex.connect.amazon.iot.FakeIot
import org.pelterex.connect.amazon.iot.action.JobExecutionSummary
import org.pelterex.connect.amazon.iot.action.JobExecutionSummaryForThing
import org.pelterex.connect.amazon.iot.action.ListJobExecutionsForThing
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus
import org.pelterex.connect.amazon.iot.model.JobId
import org.pelterex.connect.amazon.iot.model.ThingName
import org.pelterex.connect.model.Timestamp

/**
 * Lists a thing's job executions through the IoT stand-in, two to a page.
 */
fun listThingJobExecutions() {
    val thing = ThingName.of("sensor-1")
    val iot = FakeIot(mapOf(thing to listOf(
        JobExecutionSummaryForThing(JobId.of("firmware-2"), JobExecutionSummary(JobExecutionStatus.SUCCEEDED, Timestamp.of(1700000000))),
        JobExecutionSummaryForThing(JobId.of("reboot"), JobExecutionSummary(JobExecutionStatus.IN_PROGRESS, Timestamp.of(1700000500))),
        JobExecutionSummaryForThing(JobId.of("firmware-3"), JobExecutionSummary(JobExecutionStatus.QUEUED, Timestamp.of(1700001000)))
    )))
    // Null asks for the first page, and do-while makes sure that first request is always sent.
    var nextToken: String? = null
    do {
        val action = ListJobExecutionsForThing(thing, maxResults = 2, nextToken = nextToken)
        // The fake is called directly as the handler: the action becomes a request, and toResult
        // turns the response into a page or a failure. A failure prints its reason and yields
        // null, which also ends the loop.
        nextToken = when (val result = action.toResult(iot(action.toRequest()))) {
            is Success -> result.value.also { page ->
                page.executionSummaries.forEach { println("IoT job execution on ${thing.value}: ${it.jobId.value} ${it.jobExecutionSummary.status}") }
            }.nextToken
            is Failure -> null.also { println("IoT refused: ${result.reason}") }
        }
    } while (nextToken != null)
}
