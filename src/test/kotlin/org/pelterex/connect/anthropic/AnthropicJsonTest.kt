/*
 * Checks the messages JSON adapters from KotshiAnthropicAIJsonAdapterFactory. A request is written
 * as the exact body the API takes and reads back equal. Responses, server tool results and
 * streamed events read into the sealed Content, Source and MessageGenerationEvent families, chosen
 * by their "type" label. The response helper fixes the id, model and usage, so each test varies
 * only the content and the stop reason. The last two tests pin the two ways an unknown label is
 * handled: Content falls back to Unknown, while Source throws.
 */
package org.pelterex.connect.anthropic

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.ai.model.MaxTokens
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.ResponseId
import org.pelterex.ai.model.Role
import org.pelterex.ai.model.StopReason
import org.pelterex.ai.model.ToolName
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.anthropic.action.Citation
import org.pelterex.connect.anthropic.action.CodeExecutionContent
import org.pelterex.connect.anthropic.action.Content
import org.pelterex.connect.anthropic.action.DeltaContent
import org.pelterex.connect.anthropic.action.ErrorDetail
import org.pelterex.connect.anthropic.action.Message
import org.pelterex.connect.anthropic.action.MessageCompletion
import org.pelterex.connect.anthropic.action.MessageCompletionResponse
import org.pelterex.connect.anthropic.action.MessageDeltaContent
import org.pelterex.connect.anthropic.action.MessageGenerationEvent
import org.pelterex.connect.anthropic.action.Source
import org.pelterex.connect.anthropic.action.Tool
import org.pelterex.connect.anthropic.action.Usage
import org.pelterex.connect.anthropic.action.WebSearchResult
import org.pelterex.connect.anthropic.action.WebSearchResults
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri

class AnthropicJsonTest {
    private val json = ConnectMoshi(KotshiAnthropicAIJsonAdapterFactory)

    /**
     * A JSON fragment, not a whole object, spliced into replies as $usage; its 10 and 20 match the
     * Usage that response builds.
     */
    private val usage = """"usage":{"input_tokens":10,"output_tokens":20}"""

    /**
     * Builds the expected reply; a null stopReason stays null rather than passing through
     * StopReason.of, and the stop sequence is always null here.
     */
    private fun response(content: List<Content>, stopReason: String?) = MessageCompletionResponse(
        ResponseId.of("msg_1"), Role.assistant, content, ModelName.of("claude-x"), stopReason?.let(StopReason::of), null,
        Usage(input_tokens = 10, output_tokens = 20)
    )

    @Test
    fun `a message completion request becomes the JSON the API takes and back`() {
        val request = MessageCompletion(
            model = ModelName.of("claude-x"),
            messages = listOf(
                Message.User(listOf(Content.Text("What is this?"), Content.Image(Source.Base64(Base64Blob.of("aGk="), MimeType.of("image/png")))))
            ),
            max_tokens = MaxTokens.of(1024),
            system = listOf(Content.Text("Be brief")),
            tool_choice = ToolChoice.Tool(ToolName.of("get_weather")),
            tools = listOf(
                Tool.User(ToolName.of("get_weather"), "Weather of a city", mapOf("type" to "object", "required" to listOf("city")))
            ),
            stream = false
        )
        // Fields the request never set still appear in the output: stop_sequences as an empty list
        // and disable_parallel_tool_use as false. So they have defaults that are written out.
        // Message.User writes role "user", and Tool.User writes no type label.
        val text = json.asFormatString(request)
        assertEquals(
            """{"model":"claude-x","messages":[{"role":"user","content":[{"type":"text","text":"What is this?"},""" +
                """{"type":"image","source":{"type":"base64","data":"aGk=","media_type":"image/png"}}]}],"max_tokens":1024,""" +
                """"stop_sequences":[],"system":[{"type":"text","text":"Be brief"}],""" +
                """"tool_choice":{"type":"tool","name":"get_weather","disable_parallel_tool_use":false},""" +
                """"tools":[{"name":"get_weather","description":"Weather of a city","input_schema":{"type":"object","required":["city"]}}],""" +
                """"stream":false}""", text
        )
        // Reading the written text gives an equal request, so the defaults written above read back
        // as the same defaults.
        assertEquals(request, json.asA(text, MessageCompletion::class))
    }

    @Test
    fun `a response holding thinking, text and tool use reads`() {
        // Each content block becomes the Content subtype its type names: thinking keeps its
        // signature, and tool_use maps id to ToolUseId and input to a plain map. The top-level
        // "type":"message" has no counterpart in the expected value.
        assertEquals(
            response(
                listOf(
                    Content.Thinking("Look it up", "sig"),
                    Content.Text("Checking."),
                    Content.ToolUse(ToolName.of("get_weather"), ToolUseId.of("toolu_1"), mapOf("city" to "Paris"))
                ), "tool_use"
            ),
            json.asA(
                """{"id":"msg_1","type":"message","role":"assistant","model":"claude-x","content":[""" +
                    """{"type":"thinking","thinking":"Look it up","signature":"sig"},{"type":"text","text":"Checking."},""" +
                    """{"type":"tool_use","id":"toolu_1","name":"get_weather","input":{"city":"Paris"}}],""" +
                    """"stop_reason":"tool_use","stop_sequence":null,$usage}""",
                MessageCompletionResponse::class
            )
        )
    }

    @Test
    fun `server tool results with their optional fields left out read`() {
        val url = Uri.of("https://example.org")
        // The expected objects give only stdout, the url with a title, and the citation's three
        // values, so every field the JSON leaves out must have a default that reading fills in.
        // The web search content is a bare array that reads into WebSearchResults.
        assertEquals(
            Message(
                Role.assistant, listOf(
                    Content.CodeExecutionToolResult(ToolUseId.of("srvtoolu_1"), CodeExecutionContent.Executed(stdout = "4")),
                    Content.WebSearchToolResult(ToolUseId.of("srvtoolu_2"), WebSearchResults(listOf(WebSearchResult(url, title = "Example")))),
                    Content.Text("Four.", citations = listOf(Citation.WebSearchResultLocation("4", "e1", url)))
                )
            ),
            json.asA(
                """{"role":"assistant","content":[""" +
                    """{"type":"code_execution_tool_result","tool_use_id":"srvtoolu_1","content":{"type":"code_execution_result","stdout":"4"}},""" +
                    """{"type":"web_search_tool_result","tool_use_id":"srvtoolu_2","content":[{"type":"web_search_result","url":"https://example.org","title":"Example"}]},""" +
                    """{"type":"text","text":"Four.","citations":[{"type":"web_search_result_location","cited_text":"4","encrypted_index":"e1","url":"https://example.org"}]}]}""",
                Message::class
            )
        )
    }

    @Test
    fun `a stream of generation events reads, one of each kind`() {
        // Each string is the data of one streamed event, read on its own as
        // MessageGenerationEvent; the type label picks the subtype, and events with no payload,
        // such as ping and message_stop, read to objects.
        val events = listOf(
            """{"type":"message_start","message":{"id":"msg_1","type":"message","role":"assistant","model":"claude-x","content":[],"stop_reason":null,"stop_sequence":null,$usage}}""",
            """{"type":"content_block_start","index":0,"content_block":{"type":"text","text":""}}""",
            """{"type":"ping"}""",
            """{"type":"content_block_delta","index":0,"delta":{"type":"text_delta","text":"Hello"}}""",
            """{"type":"content_block_stop","index":0}""",
            """{"type":"message_delta","delta":{"stop_reason":"end_turn","stop_sequence":null}}""",
            """{"type":"message_stop"}""",
            """{"type":"error","error":{"type":"overloaded_error","message":"Overloaded"}}"""
        ).map { json.asA(it, MessageGenerationEvent::class) }
        // message_start carries a full reply with empty content and a null stop reason, so it
        // equals response(emptyList(), null). message_delta gives only stop_reason and
        // stop_sequence, and the third MessageDeltaContent value, absent from the JSON, is null.
        assertEquals(
            listOf(
                MessageGenerationEvent.StartMessage(response(emptyList(), null)),
                MessageGenerationEvent.StartBlock(0, DeltaContent.Text("")),
                MessageGenerationEvent.Ping,
                MessageGenerationEvent.Delta(0, DeltaContent.TextDelta("Hello")),
                MessageGenerationEvent.Stop(0),
                MessageGenerationEvent.MessageDelta(MessageDeltaContent(StopReason.of("end_turn"), null, null)),
                MessageGenerationEvent.StopMessage,
                MessageGenerationEvent.Error(ErrorDetail(ErrorCode.of("overloaded_error"), "Overloaded"))
            ), events
        )
    }

    @Test
    fun `a content block of a type no subtype knows reads as Content Unknown`() {
        // "mystery_block" matches no subtype, so the body reads as Content.Unknown holding the raw
        // field; the label itself is not kept.
        assertEquals(Content.Unknown("x"), json.asA("""{"type":"mystery_block","raw":"x"}""", Content::class))
        val unlabelled = json.asFormatString(Content.Unknown("y"))
        // Unknown writes no type label, only raw, and that unlabelled text still reads back to
        // Unknown.
        assertEquals("""{"raw":"y"}""", unlabelled)
        assertEquals(Content.Unknown("y"), json.asA(unlabelled, Content::class))
    }

    @Test
    fun `a label that a sealed family lacks is refused`() {
        val failure = assertThrows<JsonDataException> {
            // Source has no fallback subtype, so an unlisted label throws instead of reading as
            // unknown.
            json.asA("""{"type":"bitmap","data":"aGk="}""", Source::class)
        }
        // The message lists the accepted labels, so adding a Source subtype changes this expected
        // text.
        assertEquals("Expected one of [base64, file, url] for key 'type' but found bitmap", failure.message)
    }
}
