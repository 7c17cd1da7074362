/*
 * Checks that SES email content writes the nested PascalCase JSON the service takes and reads back
 * equal, for both a simple message and a raw one. The last case shows that a simple message
 * without its subject makes the whole EmailContent read throw JsonDataException.
 */
package org.pelterex.connect.amazon.ses

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.ses.model.Body
import org.pelterex.connect.amazon.ses.model.Content
import org.pelterex.connect.amazon.ses.model.EmailContent
import org.pelterex.connect.amazon.ses.model.Message
import org.pelterex.connect.amazon.ses.model.MessageHeader
import org.pelterex.connect.amazon.ses.model.MessageTag
import org.pelterex.connect.amazon.ses.model.RawMessage
import org.pelterex.connect.model.Base64Blob

class SesJsonTest {
    private val json = ConnectMoshi(KotshiSesJsonAdapterFactory)

    @Test
    fun `a message with content, headers and tags to JSON and back`() {
        // Only simple is set, so raw is null and left out. The html part names its charset and the
        // text part does not, which shows that an absent Charset is dropped.
        val content = EmailContent(
            simple = Message(
                Body(text = Content("Hello"), html = Content("<p>Hello</p>", "UTF-8")), Content("Greetings"),
                headers = listOf(MessageHeader("X-Campaign", "spring"))
            )
        )
        val text = json.asFormatString(content)
        assertEquals(
            """{"Simple":{"Body":{"Text":{"Data":"Hello"},"Html":{"Data":"<p>Hello</p>","Charset":"UTF-8"}},""" +
                """"Subject":{"Data":"Greetings"},"Headers":[{"Name":"X-Campaign","Value":"spring"}]}}""",
            text
        )
        // Reading the text back gives content equal to the original, with every nested level
        // intact.
        assertEquals(content, json.asA(text, EmailContent::class))
        val tags = listOf(MessageTag("campaign", "spring"), MessageTag("team", "growth"))
        // Each tag is written and read back on its own, and the results must equal the original
        // list in the same order.
        assertEquals(tags, tags.map { json.asA(json.asFormatString(it), MessageTag::class) })
    }

    @Test
    fun `a raw message carries its data base64`() {
        // The base64 data passes through Base64Blob unchanged and is written back as the same text
        // under Raw and Data.
        val raw = EmailContent(raw = RawMessage(Base64Blob.of("RnJvbTogYUBleGFtcGxlLmNvbQ==")))
        assertEquals("""{"Raw":{"Data":"RnJvbTogYUBleGFtcGxlLmNvbQ=="}}""", json.asFormatString(raw))
        assertEquals(raw, json.asA("""{"Raw":{"Data":"RnJvbTogYUBleGFtcGxlLmNvbQ=="}}""", EmailContent::class))
    }

    @Test
    fun `a message without its subject is refused`() {
        // Body is present but Subject is not, so reading the nested Message throws and fails the
        // whole EmailContent.
        assertThrows<JsonDataException> { json.asA("""{"Simple":{"Body":{}}}""", EmailContent::class) }
    }
}
