/*
 * Checks that chat attachment and post-action models survive a trip through JSON with ConnectMoshi
 * built on this package's adapter factory. Each test either writes a value with asFormatString and
 * reads the text back with asA, expecting an equal value, or reads a literal body. The integration
 * field is used by two tests, so the nested action JSON in the attachment test must match the
 * standalone integration string.
 */
package org.pelterex.connect.mattermost

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.mattermost.model.Attachment
import org.pelterex.connect.mattermost.model.AttachmentField
import org.pelterex.connect.mattermost.model.PostAction
import org.pelterex.connect.mattermost.model.PostActionIntegration
import org.pelterex.core.Uri

class MattermostJsonTest {
    private val json = ConnectMoshi(KotshiMattermostJsonAdapterFactory)
    private val integration = PostActionIntegration(Uri.of("https://hooks.example/approve"), mapOf("ticket" to "T-1"))

    @Test
    fun `an attachment with fields and actions to JSON and back`() {
        val attachment = Attachment(
            fallback = "Deploy finished", text = "Deploy of *api* finished", color = "#36a64f",
            authorName = "ci", titleLink = Uri.of("https://ci.example/runs/7"),
            fields = listOf(AttachmentField("Service", "api", short = true), AttachmentField("Took", "3m")),
            actions = listOf(PostAction("Approve", integration, id = "approve"))
        )
        val text = json.asFormatString(attachment)
        // Only substrings are checked, so other keys of the attachment may appear in any order;
        // the properties authorName and titleLink must come out as snake_case keys.
        assertEquals(true, text.contains(""""author_name":"ci""""))
        assertEquals(true, text.contains(""""title_link":"https://ci.example/runs/7""""))
        assertEquals(
            true,
            text.contains(""""actions":[{"name":"Approve","integration":{"url":"https://hooks.example/approve","context":{"ticket":"T-1"}},"id":"approve"}]""")
        )
        // Reading the written text back must give an equal Attachment, so no field may be written
        // under one name and read under another.
        assertEquals(attachment, json.asA(text, Attachment::class))
    }

    @Test
    fun `a post action integration to JSON and back`() {
        val text = json.asFormatString(integration)
        assertEquals("""{"url":"https://hooks.example/approve","context":{"ticket":"T-1"}}""", text)
        assertEquals(integration, json.asA(text, PostActionIntegration::class))
        // A body with no context key reads as equal to the one-argument constructor call, so
        // context is optional on read and defaults the same way.
        assertEquals(PostActionIntegration(Uri.of("https://hooks.example/a")), json.asA("""{"url":"https://hooks.example/a"}""", PostActionIntegration::class))
    }

    @Test
    fun `an attachment without its text is refused`() {
        // fallback alone is not enough: a missing text key must raise JsonDataException instead of
        // giving a default.
        assertThrows<JsonDataException> { json.asA("""{"fallback":"f"}""", Attachment::class) }
    }
}
