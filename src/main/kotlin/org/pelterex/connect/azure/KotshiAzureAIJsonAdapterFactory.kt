/*
 * Gives Moshi an adapter for each Azure AI request and reply type listed here, and returns null
 * for any other type so that Moshi asks its next factory. The choice is made on the raw class of
 * the requested type. Adapters for types with nested fields take the Moshi instance so they can
 * look up the adapters for those fields, while adapters for flat or constant types take nothing.
 */
package org.pelterex.connect.azure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of Azure AI.
 */
object KotshiAzureAIJsonAdapterFactory : JsonAdapter.Factory {
  /**
   * A new adapter instance is built on each call, because nothing is kept in this object.
   */
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // The raw class drops generic arguments, so a request for List<Message> has the raw type List
    // and matches no branch here.
    val rawType = Types.getRawType(type)
    // Any qualifier annotation means the caller wants a special adapter, so this factory declines
    // and leaves the type to other factories.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.azure.action.ChatCompletion::class.java -> org.pelterex.connect.azure.action.KotshiChatCompletionJsonAdapter(moshi)
      org.pelterex.connect.azure.action.ChoiceDetail::class.java -> org.pelterex.connect.azure.action.KotshiChoiceDetailJsonAdapter(moshi)
      org.pelterex.connect.azure.action.Choice::class.java -> org.pelterex.connect.azure.action.KotshiChoiceJsonAdapter(moshi)
      org.pelterex.connect.azure.action.Completion::class.java -> org.pelterex.connect.azure.action.KotshiCompletionJsonAdapter(moshi)
      org.pelterex.connect.azure.action.FunctionCall::class.java -> org.pelterex.connect.azure.action.KotshiFunctionCallJsonAdapter()
      org.pelterex.connect.azure.action.Function::class.java -> org.pelterex.connect.azure.action.KotshiFunctionJsonAdapter()
      org.pelterex.connect.azure.action.FunctionSpec::class.java -> org.pelterex.connect.azure.action.KotshiFunctionSpecJsonAdapter(moshi)
      org.pelterex.connect.azure.action.GetInfo::class.java -> org.pelterex.connect.azure.action.KotshiGetInfoJsonAdapter(moshi)
      org.pelterex.connect.azure.action.ImageUrl::class.java -> org.pelterex.connect.azure.action.KotshiImageUrlJsonAdapter(moshi)
      org.pelterex.connect.azure.action.MessageContent::class.java -> org.pelterex.connect.azure.action.KotshiMessageContentJsonAdapter(moshi)
      org.pelterex.connect.azure.action.Message::class.java -> org.pelterex.connect.azure.action.KotshiMessageJsonAdapter(moshi)
      org.pelterex.connect.azure.action.ModelInfo::class.java -> org.pelterex.connect.azure.action.KotshiModelInfoJsonAdapter(moshi)
      org.pelterex.connect.azure.action.ResponseFormat::class.java -> org.pelterex.connect.azure.action.KotshiResponseFormatJsonAdapter(moshi)
      // The ResponseFormat subtypes match on their own classes, so a field declared as
      // ResponseFormat itself gets the adapter for the parent type instead.
      org.pelterex.connect.azure.action.ResponseFormat.Json::class.java -> org.pelterex.connect.azure.action.KotshiResponseFormat_JsonJsonAdapter()
      org.pelterex.connect.azure.action.ResponseFormat.JsonSchema::class.java -> org.pelterex.connect.azure.action.KotshiResponseFormat_JsonSchemaJsonAdapter(moshi)
      org.pelterex.connect.azure.action.ResponseFormat.Url::class.java -> org.pelterex.connect.azure.action.KotshiResponseFormat_UrlJsonAdapter()
      org.pelterex.connect.azure.action.ToolCall::class.java -> org.pelterex.connect.azure.action.KotshiToolCallJsonAdapter(moshi)
      org.pelterex.connect.azure.action.Tool::class.java -> org.pelterex.connect.azure.action.KotshiToolJsonAdapter(moshi)
      org.pelterex.connect.azure.action.Usage::class.java -> org.pelterex.connect.azure.action.KotshiUsageJsonAdapter()
      else -> null
    }
  }
}
