/*
 * Matches the raw class of each requested type against eight model and action classes, and returns
 * a new adapter on a match or null so that Moshi moves on to its other factories. Most adapters
 * receive the Moshi instance so they can look up adapters for their nested types. The
 * VariableValue adapter is built without it because it reads only JSON primitives.
 */
package org.pelterex.connect.amazon.evidently

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of Evidently.
 */
object KotshiEvidentlyJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Parameterized requests such as List<Feature> have raw type List and fall to else. Moshi's
    // list adapter then asks again for Feature alone and lands here.
    val rawType = Types.getRawType(type)
    // A type requested with any qualifier annotation never receives these unqualified adapters.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.amazon.evidently.actions.BatchEvaluateFeatureResult::class.java -> org.pelterex.connect.amazon.evidently.actions.KotshiBatchEvaluateFeatureResultJsonAdapter(moshi)
      org.pelterex.connect.amazon.evidently.actions.BatchEvaluationRequest::class.java -> org.pelterex.connect.amazon.evidently.actions.KotshiBatchEvaluationRequestJsonAdapter(moshi)
      org.pelterex.connect.amazon.evidently.actions.BatchEvaluationResultWrapper::class.java -> org.pelterex.connect.amazon.evidently.actions.KotshiBatchEvaluationResultWrapperJsonAdapter(moshi)
      org.pelterex.connect.amazon.evidently.model.EvaluationRule::class.java -> org.pelterex.connect.amazon.evidently.model.KotshiEvaluationRuleJsonAdapter()
      org.pelterex.connect.amazon.evidently.model.Feature::class.java -> org.pelterex.connect.amazon.evidently.model.KotshiFeatureJsonAdapter(moshi)
      org.pelterex.connect.amazon.evidently.model.FeatureResponse::class.java -> org.pelterex.connect.amazon.evidently.model.KotshiFeatureResponseJsonAdapter(moshi)
      org.pelterex.connect.amazon.evidently.model.VariableValue::class.java -> org.pelterex.connect.amazon.evidently.model.KotshiVariableValueJsonAdapter()
      org.pelterex.connect.amazon.evidently.model.VariationConfig::class.java -> org.pelterex.connect.amazon.evidently.model.KotshiVariationConfigJsonAdapter(moshi)
      else -> null
    }
  }
}
