/*
 * Builds a request that lists the job executions for one thing and parses the reply. The toRequest
 * method builds the call from the properties, and toResult turns the response into either the
 * parsed list or a RemoteFailure.
 */
package org.pelterex.connect.amazon.iot.action

import dev.forkhandles.result4k.Failure
import dev.forkhandles.result4k.Result
import dev.forkhandles.result4k.Success
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.asRemoteFailure
import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.iot.IotAction
import org.pelterex.connect.amazon.iot.IotMoshi
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus
import org.pelterex.connect.amazon.iot.model.JobId
import org.pelterex.connect.amazon.iot.model.ThingName
import org.pelterex.core.Method
import org.pelterex.core.Request
import org.pelterex.core.Response
import org.pelterex.core.Uri

/**
 * Returns a list of job execution objects for a thing.
 */
@PelterexConnectAction
data class ListJobExecutionsForThing(
    val thingName: ThingName,
    val status: JobExecutionStatus? = null,
    val jobId: JobId? = null,
    val maxResults: Int? = null,
    val nextToken: String? = null
) : IotAction<JobExecutionsForThing> {

    /**
     * Starts from a GET on /things/{thingName}/jobs and adds one query parameter per non-null
     * filter; for example, maxResults = 25 with nothing else set yields ?maxResults=25.
     */
    override fun toRequest(): Request = queryParameters()
        .fold(Request(Method.GET, Uri.of("").path("/things/" + thingName.value + "/jobs"))) { request, (name, value) ->
            request.query(name, value)
        }

    /**
     * Any successful status is parsed with IotMoshi, and every other status becomes a Failure
     * built from the response.
     */
    override fun toResult(response: Response): Result<JobExecutionsForThing, RemoteFailure> =
        if (response.status.successful) Success(IotMoshi.asA(response.bodyString(), JobExecutionsForThing::class))
        else Failure(asRemoteFailure(response))

    /**
     * The listOfNotNull call drops unset filters, so an action with only thingName set sends no
     * query string.
     */
    private fun queryParameters() = listOfNotNull(
        jobId?.let { "jobId" to it.value },
        maxResults?.let { "maxResults" to it.toString() },
        nextToken?.let { "nextToken" to it },
        status?.let { "status" to it.name }
    )
}
