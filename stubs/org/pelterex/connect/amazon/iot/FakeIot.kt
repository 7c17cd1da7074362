// Stand-in for IoT, which can't be reached here: an in-memory HttpHandler (see FakeIot below).
package org.pelterex.connect.amazon.iot

import org.pelterex.connect.amazon.iot.action.JobExecutionSummaryForThing
import org.pelterex.connect.amazon.iot.action.JobExecutionsForThing
import org.pelterex.connect.amazon.iot.model.ThingName
import org.pelterex.core.HttpHandler
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Status

/**
 * A stand-in for IoT, which can't be reached here: it holds job executions per thing in memory and
 * answers GET /things/{thingName}/jobs from them, with the status and jobId filters and
 * maxResults/nextToken paging (the token is the index of the page's first execution). A thing it
 * does not hold gets a 404.
 */
class FakeIot(private val executions: Map<ThingName, List<JobExecutionSummaryForThing>>) : HttpHandler {
    private val jobsPath = Regex("/things/([^/]+)/jobs")

    override fun invoke(request: Request): Response {
        val thingName = jobsPath.matchEntire(request.uri.path)?.groupValues?.get(1)
        if (request.method != Method.GET || thingName == null) return Response(Status.NOT_FOUND)
        val held = executions[ThingName.of(thingName)]
            ?: return Response(Status.NOT_FOUND, """{"message":"thing $thingName not found"}""")

        val matching = held.filter { execution ->
            request.query("status").let { it == null || it == execution.jobExecutionSummary.status?.name } &&
                request.query("jobId").let { it == null || it == execution.jobId.value }
        }
        val start = request.query("nextToken")?.let { it.toIntOrNull() ?: -1 } ?: 0
        // Any positive maxResults is accepted here, whereas AWS IoT limits maxResults for this
        // call to between 1 and 250.
        val size = request.query("maxResults")?.let { it.toIntOrNull() ?: 0 } ?: matching.size.coerceAtLeast(1)
        if (start !in 0..matching.size || size < 1) return Response(Status.BAD_REQUEST, """{"message":"bad nextToken or maxResults"}""")

        val next = (start + size).takeIf { it < matching.size }?.toString()
        return Response(Status.OK, IotMoshi.asFormatString(JobExecutionsForThing(matching.drop(start).take(size), next)))
    }
}
