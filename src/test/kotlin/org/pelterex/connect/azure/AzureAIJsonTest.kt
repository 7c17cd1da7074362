/*
 * Checks the chat and text completion JSON adapters from KotshiAzureAIJsonAdapterFactory. Requests
 * write every defaulted parameter and read back equal, and replies read into Choice, Usage and
 * ModelInfo. Missing required fields throw. ResponseFormat is a sealed family chosen by its type
 * label, and explicit nulls for defaulted fields read as the defaults.
 */
package org.pelterex.connect.azure

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.ai.model.MaxTokens
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.Role
import org.pelterex.ai.model.StopReason
import org.pelterex.ai.model.UserPrompt
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.azure.action.ChatCompletion
import org.pelterex.connect.azure.action.Choice
import org.pelterex.connect.azure.action.ChoiceDetail
import org.pelterex.connect.azure.action.Completion
import org.pelterex.connect.azure.action.ContentType
import org.pelterex.connect.azure.action.FunctionCall
import org.pelterex.connect.azure.action.FunctionSpec
import org.pelterex.connect.azure.action.GetInfo
import org.pelterex.connect.azure.action.ImageUrl
import org.pelterex.connect.azure.action.Message
import org.pelterex.connect.azure.action.MessageContent
import org.pelterex.connect.azure.action.ModelInfo
import org.pelterex.connect.azure.action.ResponseFormat
import org.pelterex.connect.azure.action.Tool
import org.pelterex.connect.azure.action.ToolCall
import org.pelterex.connect.azure.action.Usage
import org.pelterex.core.Uri

class AzureAIJsonTest {
    private val json = ConnectMoshi(KotshiAzureAIJsonAdapterFactory)
    private val model = ModelName.of("phi-3")
    private val text = ContentType.of("text")

    @Test
    fun `a chat completion request to JSON and back`() {
        // Content is a list of typed parts: the text part sets text and leaves image_url null, and
        // the image part does the reverse.
        val request = ChatCompletion(
            model,
            listOf(
                Message(Role.system, listOf(MessageContent(text, "Be brief"))),
                Message(Role.user, listOf(MessageContent(ContentType.of("image_url"), image_url = ImageUrl(Uri.of("https://example.com/a.png")))))
            ),
            response_format = ResponseFormat.JsonSchema(true, mapOf("type" to "object")),
            tools = listOf(Tool("function", FunctionSpec("weather", mapOf("type" to "object"))))
        )
        val body = json.asFormatString(request)
        // Unset parameters are written with their defaults: temperature and top_p 1.0, seed 0,
        // both penalties 0.0, stream false, and image detail auto. Null members are left out
        // rather than written as null, so the text part has no image_url key and the image part
        // has no text key.
        assertEquals(
            """{"model":"phi-3","messages":[{"role":"system","content":[{"type":"text","text":"Be brief"}]},""" +
                """{"role":"user","content":[{"type":"image_url","image_url":{"url":"https://example.com/a.png","detail":"auto"}}]}],""" +
                """"temperature":1.0,"top_p":1.0,"seed":0,"presence_penalty":0.0,"frequency_penalty":0.0,"stream":false,""" +
                """"response_format":{"type":"json_schema","strict":true,"json_schema":{"type":"object"}},""" +
                """"tools":[{"type":"function","function":{"name":"weather","parameters":{"type":"object"}}}]}""", body
        )
        assertEquals(request, json.asA(body, ChatCompletion::class))
    }

    @Test
    fun `nulls for defaulted fields take the defaults and the response format goes by its type`() {
        // temperature and top_p given as null read as their defaults, so the result equals a
        // request built with only model, messages and response format. "json_object" selects
        // ResponseFormat.Json, which carries no fields.
        assertEquals(
            ChatCompletion(model, emptyList(), response_format = ResponseFormat.Json),
            json.asA(
                """{"model":"phi-3","messages":[],"temperature":null,"top_p":null,"response_format":{"type":"json_object"}}""",
                ChatCompletion::class
            )
        )
        // A type label that no ResponseFormat subtype has makes reading throw, even though the
        // rest of the body is valid.
        assertThrows<JsonDataException> {
            json.asA("""{"model":"phi-3","messages":[],"response_format":{"type":"xml"}}""", ChatCompletion::class)
        }
    }

    @Test
    fun `the choices and usage of a chat completion reply read`() {
        // A null content with tool_calls present reads into ChoiceDetail, and the third Choice
        // value, absent from the JSON, reads as null.
        assertEquals(
            Choice(
                0, ChoiceDetail(Role.assistant, null, listOf(ToolCall("call_1", "function", FunctionCall("weather", "{}")))),
                null, StopReason.of("tool_calls")
            ),
            json.asA(
                """{"index":0,"message":{"role":"assistant","content":null,"tool_calls":[{"id":"call_1","type":"function",""" +
                    """"function":{"name":"weather","arguments":"{}"}}]},"finish_reason":"tool_calls"}""",
                Choice::class
            )
        )
        // Usage takes its values in the JSON's order: prompt, completion, total.
        assertEquals(Usage(10, 5, 15), json.asA("""{"prompt_tokens":10,"completion_tokens":5,"total_tokens":15}""", Usage::class))
    }

    @Test
    fun `a completion request to JSON and back`() {
        val request = Completion(UserPrompt.of("Once upon"), max_tokens = MaxTokens.of(20), stop = listOf("."))
        val body = json.asFormatString(request)
        // The written key order differs from the constructor's, with max_tokens and stop after
        // stream and top_p last. The defaulted penalties, temperature, stream and top_p are all
        // written even though the request set none of them.
        assertEquals(
            """{"prompt":"Once upon","presence_penalty":0.0,"frequency_penalty":0.0,"temperature":1.0,"stream":false,""" +
                """"max_tokens":20,"stop":["."],"top_p":1.0}""", body
        )
        assertEquals(request, json.asA(body, Completion::class))
    }

    @Test
    fun `get info and its model info reply`() {
        // GetInfo writes its model under the camel-case key modelName, while ModelInfo reads
        // snake_case keys. Reading {} gives GetInfo(), so its model has a default.
        assertEquals("""{"modelName":"phi-3"}""", json.asFormatString(GetInfo(model)))
        assertEquals(GetInfo(), json.asA("{}", GetInfo::class))
        assertEquals(
            ModelInfo(model, ModelType.of("chat-completion"), ModelProvider.of("Microsoft")),
            json.asA(
                """{"model_name":"phi-3","model_type":"chat-completion","model_provider_name":"Microsoft"}""", ModelInfo::class
            )
        )
    }

    @Test
    fun `a body without a required field is refused`() {
        assertThrows<JsonDataException> {
            // The body lacks model_type, which has no default, so reading throws.
            json.asA("""{"model_name":"phi-3","model_provider_name":"Microsoft"}""", ModelInfo::class)
        }
    }
}
