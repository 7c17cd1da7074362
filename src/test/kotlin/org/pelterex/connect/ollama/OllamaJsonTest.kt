/*
 * Pins the exact JSON of request bodies and the reading of reply bodies for the model server's
 * actions, using ConnectMoshi over this package's adapter factory. Requests are written with
 * asFormatString and compared as whole strings, so key order and which values are left out both
 * matter. Replies are read with asA and compared with values built here, so keys absent from a
 * body must give the constructor defaults. The last test shows that a missing required key, or an
 * explicit null for one, fails with JsonDataException.
 */
package org.pelterex.connect.ollama

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.SystemPrompt
import org.pelterex.ai.model.UserPrompt
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.ollama.action.Completion
import org.pelterex.connect.ollama.action.CompletionResponse
import org.pelterex.connect.ollama.action.CreateEmbeddings
import org.pelterex.connect.ollama.action.Details
import org.pelterex.connect.ollama.action.EmbeddingsResponse
import org.pelterex.connect.ollama.action.Model
import org.pelterex.connect.ollama.action.ModelList
import org.pelterex.connect.ollama.action.ModelOptions
import org.pelterex.connect.ollama.action.PullModel
import java.time.Instant

class OllamaJsonTest {
    private val json = ConnectMoshi(KotshiOllamaJsonAdapterFactory)
    private val llama = ModelName.of("llama3")

    @Test
    fun `a completion request to JSON and back`() {
        val request = Completion(
            llama, UserPrompt.of("Why is the sky blue?"), stream = false, system = SystemPrompt.of("Be brief"),
            format = ResponseFormat.of("json"), options = ModelOptions(temperature = 0.2, stop = listOf("\n"))
        )
        val text = json.asFormatString(request)
        // The whole string is compared, so an extra key, a written null or a change of key order
        // fails the test; temperature and stop are the only options written.
        assertEquals(
            """{"model":"llama3","prompt":"Why is the sky blue?","stream":false,"system":"Be brief","format":"json",""" +
                """"options":{"temperature":0.2,"stop":["\n"]}}""", text
        )
        assertEquals(request, json.asA(text, Completion::class))
    }

    @Test
    fun `a completion response reads`() {
        // created_at reads into an Instant with its microsecond digits kept, and every key the
        // body leaves out must equal the constructor default for the comparison to pass.
        assertEquals(
            CompletionResponse(
                llama, Instant.parse("2024-08-04T19:22:45.499127Z"), "Rayleigh scattering.", true,
                context = listOf(1, 2), eval_count = 5
            ),
            json.asA(
                """{"model":"llama3","created_at":"2024-08-04T19:22:45.499127Z","response":"Rayleigh scattering.",""" +
                    """"done":true,"context":[1,2],"eval_count":5}""", CompletionResponse::class
            )
        )
    }

    @Test
    fun `embeddings request and reply`() {
        val request = CreateEmbeddings(llama, UserPrompt.of("hello"), keep_alive = "5m")
        assertEquals("""{"model":"llama3","prompt":"hello","keep_alive":"5m"}""", json.asFormatString(request))
        assertEquals(request, json.asA(json.asFormatString(request), CreateEmbeddings::class))
        // embedding is a FloatArray, whose equals compares identity, so only the array is checked,
        // with assertArrayEquals; 0.5 and -1.25 are exact in float, so no tolerance is needed.
        assertArrayEquals(
            floatArrayOf(0.5f, -1.25f),
            json.asA("""{"embedding":[0.5,-1.25]}""", EmbeddingsResponse::class).embedding
        )
    }

    @Test
    fun `a model list without the optional fields reads`() {
        // The size 4661224676 is above Int.MAX_VALUE (2147483647), so the literal is a Long and
        // must read into a Long field without overflow.
        assertEquals(
            ModelList(listOf(Model(llama, 4661224676, "sha256:a1", Details("gguf", "8B", "Q4_0", "llama")))),
            json.asA(
                """{"models":[{"name":"llama3","size":4661224676,"digest":"sha256:a1",""" +
                    """"details":{"format":"gguf","parameter_size":"8B","quantization_level":"Q4_0","family":"llama"}}]}""",
                ModelList::class
            )
        )
    }

    @Test
    fun `a pull request to JSON and back`() {
        val request = PullModel(llama, stream = false)
        assertEquals("""{"name":"llama3","stream":false}""", json.asFormatString(request))
        assertEquals(request, json.asA("""{"name":"llama3","stream":false}""", PullModel::class))
        // Leaving stream out reads as PullModel(llama), so an absent key gives stream's
        // constructor default.
        assertEquals(PullModel(llama), json.asA("""{"name":"llama3"}""", PullModel::class))
    }

    @Test
    fun `a body without a required field is refused`() {
        assertThrows<JsonDataException> {
            // done has no default: this body lacks it, so reading fails instead of filling it.
            json.asA("""{"model":"llama3","created_at":"2024-08-04T19:22:45Z","response":"x"}""", CompletionResponse::class)
        }
        assertThrows<JsonDataException> {
            // size is present but null; a null for a non-null field is refused just as an absent
            // key is.
            json.asA("""{"name":"llama3","size":null,"digest":"d","details":{"format":"gguf","parameter_size":"8B","quantization_level":"Q4_0","family":"llama"}}""", Model::class)
        }
    }
}
