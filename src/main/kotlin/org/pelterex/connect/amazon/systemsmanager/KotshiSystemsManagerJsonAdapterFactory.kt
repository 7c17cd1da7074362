/*
 * Tells Moshi which adapter handles each Systems Manager request, reply and model type. It matches
 * the raw class of the requested type and builds a new adapter on each call, or returns null so
 * Moshi tries its other factories.
 */
package org.pelterex.connect.amazon.systemsmanager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of Systems Manager.
 */
object KotshiSystemsManagerJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    // A qualified request is left to other factories, since these adapters handle only the
    // unannotated form.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.amazon.systemsmanager.action.GetParameters::class.java -> org.pelterex.connect.amazon.systemsmanager.action.KotshiGetParametersJsonAdapter(moshi)
      org.pelterex.connect.amazon.systemsmanager.action.GetParametersResult::class.java -> org.pelterex.connect.amazon.systemsmanager.action.KotshiGetParametersResultJsonAdapter(moshi)
      org.pelterex.connect.amazon.systemsmanager.model.Parameter::class.java -> org.pelterex.connect.amazon.systemsmanager.model.KotshiParameterJsonAdapter(moshi)
      org.pelterex.connect.amazon.systemsmanager.action.ParameterValue::class.java -> org.pelterex.connect.amazon.systemsmanager.action.KotshiParameterValueJsonAdapter(moshi)
      org.pelterex.connect.amazon.systemsmanager.action.PutParameter::class.java -> org.pelterex.connect.amazon.systemsmanager.action.KotshiPutParameterJsonAdapter(moshi)
      // Unlike the others, the PutParameterResult adapter is built without the Moshi instance.
      org.pelterex.connect.amazon.systemsmanager.action.PutParameterResult::class.java -> org.pelterex.connect.amazon.systemsmanager.action.KotshiPutParameterResultJsonAdapter()
      else -> null
    }
  }
}
