/*
 * Supplies Moshi with the Kotshi adapters for Ollama's requests and replies. It reduces the
 * requested type to its raw class, declines anything carrying a qualifier annotation, and returns
 * a new adapter for an exact class match, or null so Moshi consults its next factory. Matching
 * uses exact classes, so a subclass or a parameterised type such as List<Model> is never served
 * here directly.
 */
package org.pelterex.connect.ollama

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of Ollama.
 */
object KotshiOllamaJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.ollama.action.Completion::class.java -> org.pelterex.connect.ollama.action.KotshiCompletionJsonAdapter(moshi)
      org.pelterex.connect.ollama.action.CompletionResponse::class.java -> org.pelterex.connect.ollama.action.KotshiCompletionResponseJsonAdapter(moshi)
      org.pelterex.connect.ollama.action.CreateEmbeddings::class.java -> org.pelterex.connect.ollama.action.KotshiCreateEmbeddingsJsonAdapter(moshi)
      org.pelterex.connect.ollama.action.Details::class.java -> org.pelterex.connect.ollama.action.KotshiDetailsJsonAdapter(moshi)
      org.pelterex.connect.ollama.action.EmbeddingsResponse::class.java -> org.pelterex.connect.ollama.action.KotshiEmbeddingsResponseJsonAdapter(moshi)
      // GetModels is a data object with no fields, so its adapter needs no Moshi; the others
      // resolve nested types such as ModelName or Instant through it.
      org.pelterex.connect.ollama.action.GetModels::class.java -> org.pelterex.connect.ollama.action.KotshiGetModelsJsonAdapter()
      org.pelterex.connect.ollama.action.Model::class.java -> org.pelterex.connect.ollama.action.KotshiModelJsonAdapter(moshi)
      org.pelterex.connect.ollama.action.ModelList::class.java -> org.pelterex.connect.ollama.action.KotshiModelListJsonAdapter(moshi)
      org.pelterex.connect.ollama.action.ModelOptions::class.java -> org.pelterex.connect.ollama.action.KotshiModelOptionsJsonAdapter(moshi)
      org.pelterex.connect.ollama.action.PullModel::class.java -> org.pelterex.connect.ollama.action.KotshiPullModelJsonAdapter(moshi)
      else -> null
    }
  }
}
