/*
 * Checks that the CloudWatch Logs adapters write PutLogEvents in the service's camelCase JSON and
 * read it back to an equal request. It also reads a reply in which one rejected-event index is
 * absent, and refuses a request body that lacks a required field.
 */
package org.pelterex.connect.amazon.cloudwatchlogs

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.cloudwatchlogs.action.LogEvent
import org.pelterex.connect.amazon.cloudwatchlogs.action.PutLogEvents
import org.pelterex.connect.amazon.cloudwatchlogs.action.PutLogEventsResponse
import org.pelterex.connect.amazon.cloudwatchlogs.action.RejectedLogEventsInfo
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogGroupName
import org.pelterex.connect.amazon.cloudwatchlogs.model.LogStreamName
import org.pelterex.connect.model.TimestampMillis

class CloudWatchLogsJsonTest {
    private val json = ConnectMoshi(KotshiCloudWatchLogsJsonAdapterFactory)

    @Test
    fun `put log events to the JSON the service takes and back`() {
        // TimestampMillis values are written as the whole millisecond numbers given, e.g.
        // 1700000000001.
        val request = PutLogEvents(
            LogGroupName.of("group"), LogStreamName.of("stream"),
            listOf(LogEvent("first", TimestampMillis.of(1700000000000)), LogEvent("second", TimestampMillis.of(1700000000001)))
        )
        val text = json.asFormatString(request)
        assertEquals(
            """{"logGroupName":"group","logStreamName":"stream","logEvents":[{"message":"first","timestamp":1700000000000},""" +
                """{"message":"second","timestamp":1700000000001}]}""", text
        )
        assertEquals(request, json.asA(text, PutLogEvents::class))
    }

    @Test
    fun `a reply with rejected events reads`() {
        // tooNewLogEventStartIndex is missing from the body, so it reads as null, while both given
        // indexes, 0 included, are kept.
        assertEquals(
            PutLogEventsResponse(RejectedLogEventsInfo(expiredLogEventEndIndex = 1, tooNewLogEventStartIndex = null, tooOldLogEventEndIndex = 0)),
            json.asA("""{"rejectedLogEventsInfo":{"expiredLogEventEndIndex":1,"tooOldLogEventEndIndex":0}}""", PutLogEventsResponse::class)
        )
    }

    @Test
    fun `a body without a required field is refused`() {
        assertThrows<JsonDataException> {
            // The body has no logStreamName, so reading must throw JsonDataException.
            json.asA("""{"logGroupName":"group","logEvents":[]}""", PutLogEvents::class)
        }
    }
}
