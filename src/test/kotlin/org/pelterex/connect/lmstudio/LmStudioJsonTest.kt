/*
 * Checks the LM Studio JSON adapters from KotshiLmStudioJsonAdapterFactory. A chat completion
 * request writes every defaulted parameter and reads back equal. Chat, embeddings and models
 * replies read into their types, and a reply missing a required field throws.
 */
package org.pelterex.connect.lmstudio

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.Role
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.lmstudio.action.ChatCompletion
import org.pelterex.connect.lmstudio.action.Choice
import org.pelterex.connect.lmstudio.action.ChoiceDetail
import org.pelterex.connect.lmstudio.action.CompletionResponse
import org.pelterex.connect.lmstudio.action.ContentType
import org.pelterex.connect.lmstudio.action.CreateEmbeddings
import org.pelterex.connect.lmstudio.action.Embeddings
import org.pelterex.connect.lmstudio.action.FunctionSpec
import org.pelterex.connect.lmstudio.action.Message
import org.pelterex.connect.lmstudio.action.MessageContent
import org.pelterex.connect.lmstudio.action.Model
import org.pelterex.connect.lmstudio.action.Models
import org.pelterex.connect.lmstudio.action.ResponseFormat
import org.pelterex.connect.lmstudio.action.Tool
import org.pelterex.connect.lmstudio.action.Usage
import org.pelterex.connect.model.FinishReason
import org.pelterex.connect.model.Timestamp

class LmStudioJsonTest {
    private val json = ConnectMoshi(KotshiLmStudioJsonAdapterFactory)
    private val model = ModelName.of("qwen")
    private val text = ContentType.of("text")

    @Test
    fun `a chat completion request to JSON and back`() {
        // logit_bias is keyed by TokenId, but JSON object keys are strings, so 50256 is written as
        // "50256" and read back as a TokenId.
        val request = ChatCompletion(
            model,
            listOf(Message(Role.system, listOf(MessageContent(text, "Be brief"))), Message(Role.user, listOf(MessageContent(text, "Weather?")))),
            logit_bias = mapOf(TokenId.of(50256) to -100.0),
            response_format = ResponseFormat(ResponseFormatType.of("json_object")),
            tools = listOf(Tool(FunctionSpec("weather", mapOf("type" to "object"))))
        )
        val body = json.asFormatString(request)
        // Defaults are written out: temperature and top_p 1.0, n 1, both penalties 0.0, stream
        // false. Tool writes only its function, with no type field.
        assertEquals(
            """{"model":"qwen","messages":[{"role":"system","content":[{"type":"text","text":"Be brief"}]},""" +
                """{"role":"user","content":[{"type":"text","text":"Weather?"}]}],"temperature":1.0,"top_p":1.0,"n":1,""" +
                """"presence_penalty":0.0,"frequency_penalty":0.0,"logit_bias":{"50256":-100.0},"stream":false,""" +
                """"response_format":{"type":"json_object"},"tools":[{"function":{"name":"weather","parameters":{"type":"object"}}}]}""",
            body
        )
        assertEquals(request, json.asA(body, ChatCompletion::class))
    }

    @Test
    fun `a chat completion reply reads`() {
        // The reply's object field comes second in the JSON but fifth in the constructor, after
        // choices; the third Choice value, absent from the JSON, reads as null.
        assertEquals(
            CompletionResponse(
                CompletionId.of("chatcmpl-1"), Timestamp.of(1700000000), model,
                listOf(Choice(0, ChoiceDetail(Role.assistant, "Sunny"), null, FinishReason.of("stop"))),
                ObjectType.of("chat.completion"), Usage(3, 1, 4)
            ),
            json.asA(
                """{"id":"chatcmpl-1","object":"chat.completion","created":1700000000,"model":"qwen","choices":[{"index":0,""" +
                    """"message":{"role":"assistant","content":"Sunny"},"finish_reason":"stop"}],""" +
                    """"usage":{"prompt_tokens":3,"completion_tokens":1,"total_tokens":4}}""",
                CompletionResponse::class
            )
        )
    }

    @Test
    fun `embeddings request and reply`() {
        val request = CreateEmbeddings(ModelName.of("nomic"), listOf("hello"))
        assertEquals("""{"model":"nomic","input":["hello"]}""", json.asFormatString(request))
        assertEquals(request, json.asA(json.asFormatString(request), CreateEmbeddings::class))
        val reply = json.asA(
            """{"object":"list","data":[{"object":"embedding","embedding":[0.5,-1.25],"index":0}],"model":"nomic",""" +
                """"usage":{"prompt_tokens":1,"total_tokens":1}}""", Embeddings::class
        )
        // FloatArray has no value equality, so the embedding is checked with assertArrayEquals
        // rather than by comparing the whole reply.
        assertArrayEquals(floatArrayOf(0.5f, -1.25f), reply.data.single().embedding)
        // The embeddings usage has no completion_tokens, so that value reads as null.
        assertEquals(Usage(1, null, 1), reply.usage)
    }

    @Test
    fun `models read`() {
        // The list-level object field has no counterpart in Models, which holds only the data
        // list.
        assertEquals(
            Models(listOf(Model(ObjectId.of("qwen"), ObjectType.of("model"), Org.of("organization_owner")))),
            json.asA("""{"object":"list","data":[{"id":"qwen","object":"model","owned_by":"organization_owner"}]}""", Models::class)
        )
    }

    @Test
    fun `a body without a required field is refused`() {
        assertThrows<JsonDataException> {
            // The model lacks owned_by, so reading throws.
            json.asA("""{"data":[{"id":"qwen","object":"model"}]}""", Models::class)
        }
    }
}
