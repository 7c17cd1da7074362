/*
 * Checks the JSON shape of the IoT jobs data-plane types with a ConnectMoshi built from this
 * package's Kotshi factory. Each case either reads a literal body into the expected value or
 * writes a value and reads the text back. The last case shows that a missing or null required
 * field raises JsonDataException.
 */
package org.pelterex.connect.amazon.iotjobsdataplane

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.iotjobsdataplane.action.DescribedJobExecution
import org.pelterex.connect.amazon.iotjobsdataplane.action.JobExecutionState
import org.pelterex.connect.amazon.iotjobsdataplane.action.JobExecutionSummary
import org.pelterex.connect.amazon.iotjobsdataplane.action.PendingJobExecutions
import org.pelterex.connect.amazon.iotjobsdataplane.model.JobExecution
import org.pelterex.connect.amazon.iotjobsdataplane.model.JobExecutionStatus
import org.pelterex.connect.amazon.iotjobsdataplane.model.JobId
import org.pelterex.connect.model.Timestamp

class IotJobsDataPlaneJsonTest {
    private val json = ConnectMoshi(KotshiIotJobsDataPlaneJsonAdapterFactory)

    @Test
    fun `a described job execution reads, with or without its execution`() {
        // jobDocument is carried as a raw string, so the body holds the quoted text {} rather than
        // a nested object; fields missing from the body take their defaults.
        assertEquals(
            DescribedJobExecution(JobExecution(JobId.of("update"), "sensor-1", JobExecutionStatus.QUEUED, queuedAt = Timestamp.of(1700000000), jobDocument = "{}")),
            json.asA(
                """{"execution":{"jobId":"update","thingName":"sensor-1","status":"QUEUED","queuedAt":1700000000,"jobDocument":"{}"}}""",
                DescribedJobExecution::class
            )
        )
        // An empty object reads as the no-argument DescribedJobExecution, so execution is
        // optional.
        assertEquals(DescribedJobExecution(), json.asA("{}", DescribedJobExecution::class))
    }

    @Test
    fun `pending job executions hold lists of job execution summaries`() {
        // The last queued summary has nothing but its jobId, which shows that such a summary is
        // written as a one-key object.
        val pending = PendingJobExecutions(
            inProgressJobs = listOf(JobExecutionSummary(JobId.of("reboot"), startedAt = Timestamp.of(1700000100), versionNumber = 2)),
            queuedJobs = listOf(JobExecutionSummary(JobId.of("patch"), Timestamp.of(1700000000)), JobExecutionSummary(JobId.of("update")))
        )
        val text = json.asFormatString(pending)
        // Each summary's null fields are left out, so the three summaries are written with three,
        // two and one key.
        assertEquals(
            """{"inProgressJobs":[{"jobId":"reboot","startedAt":1700000100,"versionNumber":2}],""" +
                """"queuedJobs":[{"jobId":"patch","queuedAt":1700000000},{"jobId":"update"}]}""", text
        )
        // Reading the written text gives back both lists with their entries in the same order.
        assertEquals(pending, json.asA(text, PendingJobExecutions::class))
        // An explicit null for queuedJobs and an absent inProgressJobs both read as the defaults
        // of the no-argument constructor.
        assertEquals(PendingJobExecutions(), json.asA("""{"queuedJobs":null}""", PendingJobExecutions::class))
    }

    @Test
    fun `a summary without its jobId and a state without its version are refused`() {
        // A summary is refused without its jobId even when other fields are present.
        assertThrows<JsonDataException> { json.asA("""{"queuedAt":1700000000}""", JobExecutionSummary::class) }
        // versionNumber is required for a state, and an explicit null counts as missing.
        assertThrows<JsonDataException> { json.asA("""{"status":"QUEUED","versionNumber":null}""", JobExecutionState::class) }
    }
}
