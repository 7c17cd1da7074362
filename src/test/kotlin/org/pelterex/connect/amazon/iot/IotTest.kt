/*
 * Exercises job-execution listing against FakeIot, which is seeded with a map from thing name to
 * that thing's executions, and checks the JSON shape of the IoT job and stream types. The list
 * helper drives the whole path: the action builds an HTTP request, the fake answers it, and the
 * action turns the response into a result4k Success or a Failure carrying a RemoteFailure. The
 * paging case chains two calls, feeding the first page's nextToken into the second request. The
 * JSON cases round-trip request data and show that absent optional fields read as defaults, while
 * a missing or null required field throws JsonDataException.
 */
package org.pelterex.connect.amazon.iot

import com.squareup.moshi.JsonDataException
import dev.forkhandles.result4k.Failure
import dev.forkhandles.result4k.Success
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.RemoteFailure
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.action.CreateJobData
import org.pelterex.connect.amazon.iot.action.CreatedStream
import org.pelterex.connect.amazon.iot.action.DescribedJob
import org.pelterex.connect.amazon.iot.action.DescribedStream
import org.pelterex.connect.amazon.iot.action.Job
import org.pelterex.connect.amazon.iot.action.JobExecutionSummary
import org.pelterex.connect.amazon.iot.action.JobExecutionSummaryForThing
import org.pelterex.connect.amazon.iot.action.JobExecutionsForThing
import org.pelterex.connect.amazon.iot.action.ListJobExecutionsForThing
import org.pelterex.connect.amazon.iot.action.StreamInfo
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus.IN_PROGRESS
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus.QUEUED
import org.pelterex.connect.amazon.iot.model.JobExecutionStatus.SUCCEEDED
import org.pelterex.connect.amazon.iot.model.JobId
import org.pelterex.connect.amazon.iot.model.S3Location
import org.pelterex.connect.amazon.iot.model.StreamFile
import org.pelterex.connect.amazon.iot.model.StreamId
import org.pelterex.connect.amazon.iot.model.TargetSelection
import org.pelterex.connect.amazon.iot.model.TimeoutConfig
import org.pelterex.connect.amazon.iot.model.ThingName
import org.pelterex.connect.model.Timestamp
import org.pelterex.core.Status

class IotTest {
    private val json = ConnectMoshi(KotshiIotJsonAdapterFactory)

    /**
     * Every execution shares the same queuedAt and executionNumber, so entries differ only by
     * jobId and status, which are the two things the filters select on.
     */
    private fun execution(jobId: String, status: JobExecutionStatus) =
        JobExecutionSummaryForThing(JobId.of(jobId), JobExecutionSummary(status, queuedAt = Timestamp.of(1700000000), executionNumber = 1))

    private val sensor = ThingName.of("sensor")
    /**
     * Order matters: the filter and paging cases slice this list with take and drop, so they
     * expect the fake to answer in this order. With SUCCEEDED first and the two IN_PROGRESS
     * entries after it, drop(1) is exactly the IN_PROGRESS set.
     */
    private val jobs = listOf(execution("update", SUCCEEDED), execution("reboot", IN_PROGRESS), execution("patch", IN_PROGRESS))
    /**
     * lamp has its own execution so that listing sensor shows it gets sensor's executions alone;
     * ghost is absent from the map and serves as the unknown thing.
     */
    private val iot = FakeIot(mapOf(sensor to jobs, ThingName.of("lamp") to listOf(execution("blink", QUEUED))))

    /**
     * toRequest builds the HTTP request, iot answers it, and toResult parses that response into
     * Success or Failure.
     */
    private fun list(action: ListJobExecutionsForThing) = action.toResult(iot(action.toRequest()))

    @Test
    fun `a thing's job executions are listed`() {
        assertEquals(Success(JobExecutionsForThing(jobs)), list(ListJobExecutionsForThing(sensor)))
    }

    @Test
    fun `the status and jobId filters give only the executions that match`() {
        // Filtering on status IN_PROGRESS leaves reboot and patch, which is jobs.drop(1);
        // filtering on jobId update leaves just the first entry, which is jobs.take(1).
        assertEquals(Success(JobExecutionsForThing(jobs.drop(1))), list(ListJobExecutionsForThing(sensor, status = IN_PROGRESS)))
        assertEquals(Success(JobExecutionsForThing(jobs.take(1))), list(ListJobExecutionsForThing(sensor, jobId = JobId.of("update"))))
    }

    @Test
    fun `maxResults gives a first page and a nextToken that gives the rest`() {
        // With three executions and maxResults 2, the first page holds update and reboot; the cast
        // fails the case if the call did not succeed.
        val first = list(ListJobExecutionsForThing(sensor, maxResults = 2)) as Success
        assertEquals(jobs.take(2), first.value.executionSummaries)
        // The same maxResults with the first page's nextToken gives the one left, patch. Equality
        // with a value built from the list alone shows that the last page's nextToken is the
        // constructor's default.
        val rest = list(ListJobExecutionsForThing(sensor, maxResults = 2, nextToken = first.value.nextToken))
        assertEquals(Success(JobExecutionsForThing(jobs.drop(2))), rest)
    }

    @Test
    fun `an unknown thing gives a RemoteFailure`() {
        val result = list(ListJobExecutionsForThing(ThingName.of("ghost")))
        // The cast pins the failure type, and NOT_FOUND is the status the fake gives for a thing
        // missing from its map.
        assertEquals(Status.NOT_FOUND, ((result as Failure<RemoteFailure>).reason).status)
    }

    @Test
    fun `the request puts the thing in the path and the filters in the query in a fixed order`() {
        // The positional arguments are status, jobId, maxResults and nextToken, in that order.
        val request = ListJobExecutionsForThing(sensor, IN_PROGRESS, JobId.of("reboot"), 5, "2").toRequest()
        // The thing name goes into the path. The query comes out in the order jobId, maxResults,
        // nextToken, status, which is not the order of the constructor arguments.
        assertEquals("/things/sensor/jobs?jobId=reboot&maxResults=5&nextToken=2&status=IN_PROGRESS", request.uri.toString())
    }

    @Test
    fun `create job data to the JSON the service takes and back`() {
        // document is itself a JSON string, so it is written as the quoted text {} rather than as
        // a nested object.
        val data = CreateJobData(listOf(ARN.of("arn:aws:iot:eu-west-1:123456789012:thing/sensor")), "{}", "update", TargetSelection.of("SNAPSHOT"))
        val text = json.asFormatString(data)
        assertEquals(
            """{"targets":["arn:aws:iot:eu-west-1:123456789012:thing/sensor"],"document":"{}","description":"update","targetSelection":"SNAPSHOT"}""",
            text
        )
        assertEquals(data, json.asA(text, CreateJobData::class))
        // An explicit null for targets, with no other keys, reads as the no-argument
        // CreateJobData, so null and absent are treated alike for this list.
        assertEquals(CreateJobData(), json.asA("""{"targets":null}""", CreateJobData::class))
    }

    @Test
    fun `a described job reads, and one without its job is refused`() {
        // The nested timeoutConfig object maps to TimeoutConfig(30), and Job fields missing from
        // the body take their defaults.
        assertEquals(
            DescribedJob(Job(JobId.of("update"), status = "IN_PROGRESS", timeoutConfig = TimeoutConfig(30), createdAt = Timestamp.of(1700000000))),
            json.asA("""{"job":{"jobId":"update","status":"IN_PROGRESS","timeoutConfig":{"inProgressTimeoutInMinutes":30},"createdAt":1700000000}}""", DescribedJob::class)
        )
        // The body has other keys but no job key, and the read throws, so job is required.
        assertThrows<JsonDataException> { json.asA("""{"documentSource":"s3://bucket/job.json"}""", DescribedJob::class) }
    }

    @Test
    fun `a stream reads, and one without its version is refused`() {
        val arn = ARN.of("arn:aws:iot:eu-west-1:123456789012:stream/firmware")
        assertEquals(
            DescribedStream(StreamInfo(StreamId.of("firmware"), arn, 3, listOf(StreamFile(0, S3Location("firmware", "image.bin"))), createdAt = Timestamp.of(1700000000))),
            json.asA(
                """{"streamInfo":{"streamId":"firmware","streamArn":"${arn.value}","streamVersion":3,"files":[{"fileId":0,"s3Location":{"bucket":"firmware","key":"image.bin"}}],"createdAt":1700000000}}""",
                DescribedStream::class
            )
        )
        // CreatedStream carries the id, the ARN and the version; streamVersion 3 reads as the Int
        // 3.
        assertEquals(CreatedStream(StreamId.of("firmware"), arn, 3), json.asA("""{"streamId":"firmware","streamArn":"${arn.value}","streamVersion":3}""", CreatedStream::class))
        assertThrows<JsonDataException> {
            // An explicit null for the required streamVersion throws the same exception that
            // leaving it out would.
            json.asA("""{"streamId":"firmware","streamArn":"${arn.value}","streamVersion":null}""", CreatedStream::class)
        }
    }
}
