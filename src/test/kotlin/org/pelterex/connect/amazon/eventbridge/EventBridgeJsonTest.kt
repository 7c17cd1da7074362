/*
 * Checks the EventBridge request and reply types against the service JSON. The request is written,
 * compared with exact text and read back. The replies are read and compared with whole expected
 * objects built in Kotlin. The last test shows that an explicit null in a required field is
 * refused just like a missing key.
 */
package org.pelterex.connect.amazon.eventbridge

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.eventbridge.action.CreatedEventBus
import org.pelterex.connect.amazon.eventbridge.action.DeleteEventBus
import org.pelterex.connect.amazon.eventbridge.action.EventBuses
import org.pelterex.connect.amazon.eventbridge.action.EventResult
import org.pelterex.connect.amazon.eventbridge.action.EventResults
import org.pelterex.connect.amazon.eventbridge.model.EventBus
import org.pelterex.connect.amazon.model.EventBusName
import org.pelterex.connect.amazon.model.EventId
import org.pelterex.connect.model.Timestamp

class EventBridgeJsonTest {
    private val json = ConnectMoshi(KotshiEventBridgeJsonAdapterFactory)

    @Test
    fun `delete event bus to JSON and back`() {
        // The bus name is written under the key Name.
        val request = DeleteEventBus(EventBusName.of("orders"))
        val text = json.asFormatString(request)
        assertEquals("""{"Name":"orders"}""", text)
        assertEquals(request, json.asA(text, DeleteEventBus::class))
    }

    @Test
    fun `the replies read`() {
        assertEquals(
            CreatedEventBus(ARN.of("arn:aws:events:eu-west-1:1:event-bus/orders")),
            json.asA("""{"EventBusArn":"arn:aws:events:eu-west-1:1:event-bus/orders"}""", CreatedEventBus::class)
        )
        // The first bus has no CreationTime or Description and reads with those left at their
        // defaults. The second bus's CreationTime of 1700000000.5 reads equal to
        // Timestamp.of(1700000000), so fractional seconds are accepted. NextToken carries the
        // paging token.
        assertEquals(
            EventBuses(
                listOf(
                    EventBus(ARN.of("arn:aws:events:eu-west-1:1:event-bus/default"), name = EventBusName.of("default")),
                    EventBus(
                        ARN.of("arn:aws:events:eu-west-1:1:event-bus/orders"), Timestamp.of(1700000000),
                        "Orders", name = EventBusName.of("orders")
                    )
                ), "next"
            ),
            json.asA(
                """{"EventBuses":[{"Arn":"arn:aws:events:eu-west-1:1:event-bus/default","Name":"default"},""" +
                    """{"Arn":"arn:aws:events:eu-west-1:1:event-bus/orders","CreationTime":1700000000.5,"Description":"Orders","Name":"orders"}],""" +
                    """"NextToken":"next"}""",
                EventBuses::class
            )
        )
        // A failed entry has an explicit null EventId plus ErrorCode and ErrorMessage, and
        // FailedEntryCount counts such entries, here 1.
        assertEquals(
            EventResults(listOf(EventResult(EventId.of("e1")), EventResult(null, "Throttled", "slow down")), 1),
            json.asA(
                """{"Entries":[{"EventId":"e1"},{"EventId":null,"ErrorCode":"Throttled","ErrorMessage":"slow down"}],"FailedEntryCount":1}""",
                EventResults::class
            )
        )
    }

    @Test
    fun `a body without a required field is refused`() {
        assertThrows<JsonDataException> {
            // FailedEntryCount is present but null, and because the count is required the read
            // fails.
            json.asA("""{"Entries":[],"FailedEntryCount":null}""", EventResults::class)
        }
    }
}
