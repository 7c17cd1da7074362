/*
 * Registers with Moshi the Kotshi adapters for OpenAI chat, embedding, image and model types. On
 * each lookup it reduces the type to its raw class, returns null for any annotated request, and
 * otherwise builds a new adapter for an exactly matching class, passing the Moshi instance to
 * adapters whose fields need further adapters. Returning null for unmatched classes lets Moshi
 * fall back to later factories or its built-ins.
 */
package org.pelterex.connect.openai

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of OpenAI.
 */
object KotshiOpenAIJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // A parameterised request such as List<ToolCall> reduces to List, matches nothing and returns
    // null; Moshi's collection adapter then asks for ToolCall, which is served below.
    val rawType = Types.getRawType(type)
    // Declining annotated requests keeps a field carrying a custom JsonQualifier from silently
    // getting the plain adapter.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      // Every branch builds a fresh adapter; Moshi caches what it gets back, so repeated lookups
      // of one type reuse it.
      org.pelterex.connect.openai.action.ChatCompletion::class.java -> org.pelterex.connect.openai.action.KotshiChatCompletionJsonAdapter(moshi)
      org.pelterex.connect.openai.action.ChoiceDetail::class.java -> org.pelterex.connect.openai.action.KotshiChoiceDetailJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Choice::class.java -> org.pelterex.connect.openai.action.KotshiChoiceJsonAdapter(moshi)
      org.pelterex.connect.openai.action.CompletionResponse::class.java -> org.pelterex.connect.openai.action.KotshiCompletionResponseJsonAdapter(moshi)
      org.pelterex.connect.openai.action.CreateEmbeddings::class.java -> org.pelterex.connect.openai.action.KotshiCreateEmbeddingsJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Embedding::class.java -> org.pelterex.connect.openai.action.KotshiEmbeddingJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Embeddings::class.java -> org.pelterex.connect.openai.action.KotshiEmbeddingsJsonAdapter(moshi)
      org.pelterex.connect.openai.action.FunctionCall::class.java -> org.pelterex.connect.openai.action.KotshiFunctionCallJsonAdapter()
      org.pelterex.connect.openai.action.FunctionSpec::class.java -> org.pelterex.connect.openai.action.KotshiFunctionSpecJsonAdapter(moshi)
      org.pelterex.connect.openai.action.GenerateImage::class.java -> org.pelterex.connect.openai.action.KotshiGenerateImageJsonAdapter(moshi)
      org.pelterex.connect.openai.action.GeneratedImage::class.java -> org.pelterex.connect.openai.action.KotshiGeneratedImageJsonAdapter(moshi)
      org.pelterex.connect.openai.action.ImageData::class.java -> org.pelterex.connect.openai.action.KotshiImageDataJsonAdapter(moshi)
      // The MessageContent, FunctionCall, ResponseFormat.Json, ResponseFormat.Url, StreamOptions
      // and Usage adapters are built without Moshi, so they cannot look up adapters for other
      // types.
      org.pelterex.connect.openai.action.MessageContent::class.java -> org.pelterex.connect.openai.action.KotshiMessageContentJsonAdapter()
      org.pelterex.connect.openai.action.Message::class.java -> org.pelterex.connect.openai.action.KotshiMessageJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Model::class.java -> org.pelterex.connect.openai.action.KotshiModelJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Models::class.java -> org.pelterex.connect.openai.action.KotshiModelsJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Permission::class.java -> org.pelterex.connect.openai.action.KotshiPermissionJsonAdapter(moshi)
      org.pelterex.connect.openai.action.ResponseFormat::class.java -> org.pelterex.connect.openai.action.KotshiResponseFormatJsonAdapter(moshi)
      // Each nested type of ResponseFormat is its own key with its own adapter; since matching
      // uses the exact class, a request for ResponseFormat itself gets the outer adapter, not one
      // of these.
      org.pelterex.connect.openai.action.ResponseFormat.Json::class.java -> org.pelterex.connect.openai.action.KotshiResponseFormat_JsonJsonAdapter()
      org.pelterex.connect.openai.action.ResponseFormat.JsonSchema::class.java -> org.pelterex.connect.openai.action.KotshiResponseFormat_JsonSchemaJsonAdapter(moshi)
      org.pelterex.connect.openai.action.ResponseFormat.Url::class.java -> org.pelterex.connect.openai.action.KotshiResponseFormat_UrlJsonAdapter()
      org.pelterex.connect.openai.action.StreamOptions::class.java -> org.pelterex.connect.openai.action.KotshiStreamOptionsJsonAdapter()
      org.pelterex.connect.openai.action.ToolCall::class.java -> org.pelterex.connect.openai.action.KotshiToolCallJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Tool::class.java -> org.pelterex.connect.openai.action.KotshiToolJsonAdapter(moshi)
      org.pelterex.connect.openai.action.Usage::class.java -> org.pelterex.connect.openai.action.KotshiUsageJsonAdapter()
      else -> null
    }
  }
}
