/*
 * Checks the JSON written for chat, embeddings and image requests and the reading of their
 * replies, through ConnectMoshi built on this package's adapter factory. Request tests compare
 * whole strings, so they pin key order, which defaults get written and which unset values are left
 * out. Reply tests read literal bodies with asA and compare them with values built here, so keys
 * absent from a body must yield the constructor defaults. The fields gpt and created are shared
 * across tests, and the number passed to created must match every created key in the bodies. Two
 * tests show refusals: an unknown response format type and a reply missing a required key.
 */
package org.pelterex.connect.openai

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.Role
import org.pelterex.ai.model.StopReason
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.Timestamp
import org.pelterex.connect.openai.action.ChatCompletion
import org.pelterex.connect.openai.action.Choice
import org.pelterex.connect.openai.action.ChoiceDetail
import org.pelterex.connect.openai.action.CompletionResponse
import org.pelterex.connect.openai.action.CreateEmbeddings
import org.pelterex.connect.openai.action.Embedding
import org.pelterex.connect.openai.action.Embeddings
import org.pelterex.connect.openai.action.FunctionCall
import org.pelterex.connect.openai.action.FunctionSpec
import org.pelterex.connect.openai.action.GenerateImage
import org.pelterex.connect.openai.action.GeneratedImage
import org.pelterex.connect.openai.action.ImageData
import org.pelterex.connect.openai.action.Message
import org.pelterex.connect.openai.action.MessageContent
import org.pelterex.connect.openai.action.Model
import org.pelterex.connect.openai.action.Models
import org.pelterex.connect.openai.action.ResponseFormat
import org.pelterex.connect.openai.action.Tool
import org.pelterex.connect.openai.action.ToolCall
import org.pelterex.connect.openai.action.Usage
import org.pelterex.core.Uri

class OpenAIJsonTest {
    private val json = ConnectMoshi(KotshiOpenAIJsonAdapterFactory)
    private val gpt = ModelName.of("gpt-4o")
    /**
     * The same number appears as created in the reply bodies below, which must read back equal to
     * this value.
     */
    private val created = Timestamp.of(1700000000)

    @Test
    fun `a chat completion request to JSON and back`() {
        val request = ChatCompletion(
            gpt,
            listOf(Message(Role.system, listOf(MessageContent("text", "Be brief"))), Message(Role.user, listOf(MessageContent("text", "Weather?")))),
            response_format = ResponseFormat.JsonSchema(true, mapOf("name" to "weather")),
            tools = listOf(Tool("function", FunctionSpec("weather", mapOf("type" to "object"), "Current weather")))
        )
        val body = json.asFormatString(request)
        // temperature 1.0, top_p 1.0, n 1, both penalties 0.0 and stream false are written
        // although the request never sets them, while unset logit_bias is left out; JsonSchema is
        // written with a type key of json_schema ahead of its own properties.
        assertEquals(
            """{"model":"gpt-4o","messages":[{"role":"system","content":[{"type":"text","text":"Be brief"}]},""" +
                """{"role":"user","content":[{"type":"text","text":"Weather?"}]}],"temperature":1.0,"top_p":1.0,"n":1,""" +
                """"presence_penalty":0.0,"frequency_penalty":0.0,"stream":false,""" +
                """"response_format":{"type":"json_schema","strict":true,"json_schema":{"name":"weather"}},""" +
                """"tools":[{"type":"function","function":{"name":"weather","parameters":{"type":"object"},"description":"Current weather"}}]}""",
            body
        )
        // Reading the body back must give an equal request, so the nested response_format and
        // tools round-trip too.
        assertEquals(request, json.asA(body, ChatCompletion::class))
    }

    @Test
    fun `the response format goes by its type and logit bias keys read as token ids`() {
        // The JSON key "50256" is a string yet reads as TokenId.of(50256), and the integer -100
        // reads as -100.0; the response format case is picked by its type key, json_object giving
        // ResponseFormat.Json.
        assertEquals(
            ChatCompletion(gpt, emptyList(), logit_bias = mapOf(TokenId.of(50256) to -100.0), response_format = ResponseFormat.Json),
            json.asA(
                """{"model":"gpt-4o","messages":[],"logit_bias":{"50256":-100},"response_format":{"type":"json_object"}}""",
                ChatCompletion::class
            )
        )
        // A type with no matching ResponseFormat case fails with JsonDataException rather than
        // falling back to some format.
        assertThrows<JsonDataException> {
            json.asA("""{"model":"gpt-4o","messages":[],"response_format":{"type":"xml"}}""", ChatCompletion::class)
        }
    }

    @Test
    fun `a completion response with a tool call reads`() {
        // content is an explicit null and reads as null; the function arguments stay the JSON
        // string "{}" and are not parsed; key order in the body differs from argument order, which
        // reading ignores.
        assertEquals(
            CompletionResponse(
                "chatcmpl-1", created, "gpt-4o",
                listOf(
                    Choice(
                        0, ChoiceDetail(Role.assistant, null, listOf(ToolCall("call_1", "function", FunctionCall("weather", "{}")))),
                        null, StopReason.of("tool_calls")
                    )
                ),
                "chat.completion", Usage(20, 9, 29)
            ),
            json.asA(
                """{"id":"chatcmpl-1","object":"chat.completion","created":1700000000,"model":"gpt-4o","choices":[{"index":0,""" +
                    """"message":{"role":"assistant","content":null,"tool_calls":[{"id":"call_1","type":"function",""" +
                    """"function":{"name":"weather","arguments":"{}"}}]},"finish_reason":"tool_calls"}],""" +
                    """"usage":{"prompt_tokens":20,"completion_tokens":9,"total_tokens":29}}""",
                CompletionResponse::class
            )
        )
    }

    @Test
    fun `embeddings request and reply`() {
        val model = ModelName.of("text-embedding-3-small")
        val request = CreateEmbeddings(model, listOf("hello"))
        // input is written as a list of strings even for a single text.
        assertEquals("""{"model":"text-embedding-3-small","input":["hello"]}""", json.asFormatString(request))
        assertEquals(request, json.asA(json.asFormatString(request), CreateEmbeddings::class))
        // This usage lacks completion_tokens, which must read as null, giving Usage(1, null, 1).
        assertEquals(
            Embeddings(listOf(Embedding(listOf(0.5f, -1.25f), 0)), model, Usage(1, null, 1)),
            json.asA(
                """{"object":"list","data":[{"object":"embedding","embedding":[0.5,-1.25],"index":0}],""" +
                    """"model":"text-embedding-3-small","usage":{"prompt_tokens":1,"total_tokens":1}}""", Embeddings::class
            )
        )
    }

    @Test
    fun `an image request and its reply`() {
        val request = GenerateImage("a cat", n = 2)
        // size 1024x1024 and response_format url are written though only prompt and n are set, so
        // they come from defaults.
        assertEquals("""{"prompt":"a cat","size":"1024x1024","response_format":"url","n":2}""", json.asFormatString(request))
        assertEquals(request, json.asA(json.asFormatString(request), GenerateImage::class))
        // Each entry holds either url or b64_json; the missing one must read as its default for
        // the two ImageData values to match.
        assertEquals(
            GeneratedImage(created, listOf(ImageData(url = Uri.of("https://example.com/cat.png")), ImageData(b64_json = Base64Blob.of("aGk=")))),
            json.asA(
                """{"created":1700000000,"data":[{"url":"https://example.com/cat.png"},{"b64_json":"aGk="}]}""", GeneratedImage::class
            )
        )
    }

    @Test
    fun `models read`() {
        // The model entry lacks the keys for the last three arguments, which read as null.
        assertEquals(
            Models(listOf(Model(ObjectId.of("gpt-4o"), ObjectType.of("model"), created, OpenAIOrg.of("system"), null, null, null))),
            json.asA(
                """{"object":"list","data":[{"id":"gpt-4o","object":"model","created":1700000000,"owned_by":"system"}]}""", Models::class
            )
        )
    }

    @Test
    fun `a body without a required field is refused`() {
        assertThrows<JsonDataException> {
            // object and usage are both absent; the read fails because at least one of them is
            // required.
            json.asA("""{"id":"chatcmpl-1","created":1700000000,"model":"gpt-4o","choices":[]}""", CompletionResponse::class)
        }
    }
}
