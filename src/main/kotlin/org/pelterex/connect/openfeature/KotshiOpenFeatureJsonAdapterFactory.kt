/*
 * Gives Moshi a Kotshi adapter for four OpenFeature model classes, chosen by exact raw class, so
 * subclasses and all other types get null, which makes Moshi try its next factory; each adapter
 * receives the Moshi instance to find the adapters of its own properties.
 */
package org.pelterex.connect.openfeature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of OpenFeature's JSON.
 */
object KotshiOpenFeatureJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    // Types requested with a qualifier annotation also get null.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.openfeature.model.BulkEvaluationSuccess::class.java -> org.pelterex.connect.openfeature.model.KotshiBulkEvaluationSuccessJsonAdapter(moshi)
      org.pelterex.connect.openfeature.model.EvaluationContext::class.java -> org.pelterex.connect.openfeature.model.KotshiEvaluationContextJsonAdapter(moshi)
      org.pelterex.connect.openfeature.model.EvaluationFailure::class.java -> org.pelterex.connect.openfeature.model.KotshiEvaluationFailureJsonAdapter(moshi)
      org.pelterex.connect.openfeature.model.EvaluationResult::class.java -> org.pelterex.connect.openfeature.model.KotshiEvaluationResultJsonAdapter(moshi)
      else -> null
    }
  }
}
