/*
 * Routes Moshi adapter lookups for LM Studio request and reply classes to their Kotshi adapters.
 * Moshi calls create for each type it needs; the factory reduces the type to its raw class,
 * declines any request carrying annotations, and maps an exactly matching class to a new adapter.
 * Adapters given the Moshi instance resolve their nested field types through it. Any other class
 * yields null, so Moshi goes on to its next factory or built-in adapters.
 */
package org.pelterex.connect.lmstudio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of LM Studio.
 */
object KotshiLmStudioJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Only the raw class is matched: a List<Message> request reduces to List, matches nothing and
    // returns null, and Moshi's own collection adapter then asks again for Message, which is
    // served below.
    val rawType = Types.getRawType(type)
    // Any qualifier annotation means the caller wants a different encoding, so this factory steps
    // aside rather than hand back the plain adapter.
    if (annotations.isNotEmpty()) return null
    // Each hit builds a fresh adapter; Moshi caches what it gets back, so repeated lookups of one
    // type reuse it.
    return when (rawType) {
      org.pelterex.connect.lmstudio.action.ChatCompletion::class.java -> org.pelterex.connect.lmstudio.action.KotshiChatCompletionJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.ChoiceDetail::class.java -> org.pelterex.connect.lmstudio.action.KotshiChoiceDetailJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Choice::class.java -> org.pelterex.connect.lmstudio.action.KotshiChoiceJsonAdapter(moshi)
      // Classes are named in full because the Ollama and OpenAI packages define classes with the
      // same simple names, such as CompletionResponse, Model and ChatCompletion.
      org.pelterex.connect.lmstudio.action.CompletionResponse::class.java -> org.pelterex.connect.lmstudio.action.KotshiCompletionResponseJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.CreateEmbeddings::class.java -> org.pelterex.connect.lmstudio.action.KotshiCreateEmbeddingsJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Embedding::class.java -> org.pelterex.connect.lmstudio.action.KotshiEmbeddingJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Embeddings::class.java -> org.pelterex.connect.lmstudio.action.KotshiEmbeddingsJsonAdapter(moshi)
      // FunctionCall, Function and Usage adapters take no Moshi, as their fields are only strings
      // and integers.
      org.pelterex.connect.lmstudio.action.FunctionCall::class.java -> org.pelterex.connect.lmstudio.action.KotshiFunctionCallJsonAdapter()
      org.pelterex.connect.lmstudio.action.Function::class.java -> org.pelterex.connect.lmstudio.action.KotshiFunctionJsonAdapter()
      org.pelterex.connect.lmstudio.action.FunctionSpec::class.java -> org.pelterex.connect.lmstudio.action.KotshiFunctionSpecJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.ImageUrl::class.java -> org.pelterex.connect.lmstudio.action.KotshiImageUrlJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.MessageContent::class.java -> org.pelterex.connect.lmstudio.action.KotshiMessageContentJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Message::class.java -> org.pelterex.connect.lmstudio.action.KotshiMessageJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Model::class.java -> org.pelterex.connect.lmstudio.action.KotshiModelJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Models::class.java -> org.pelterex.connect.lmstudio.action.KotshiModelsJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.ResponseFormat::class.java -> org.pelterex.connect.lmstudio.action.KotshiResponseFormatJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.ToolCall::class.java -> org.pelterex.connect.lmstudio.action.KotshiToolCallJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.ToolChoice::class.java -> org.pelterex.connect.lmstudio.action.KotshiToolChoiceJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Tool::class.java -> org.pelterex.connect.lmstudio.action.KotshiToolJsonAdapter(moshi)
      org.pelterex.connect.lmstudio.action.Usage::class.java -> org.pelterex.connect.lmstudio.action.KotshiUsageJsonAdapter()
      else -> null
    }
  }
}
