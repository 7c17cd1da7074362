/*
 * Tells Moshi which adapter handles each X-Ray model type. Create matches the raw class of the
 * requested type and builds a new adapter for it. For any other type, or any annotated request, it
 * returns null so Moshi falls back to its other factories.
 */
package org.pelterex.connect.amazon.xray

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of X-Ray.
 */
object KotshiXRayJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      // Unlike the rest, the AnnotationValue and TraceHttp adapters are constructed without the
      // Moshi instance.
      org.pelterex.connect.amazon.xray.model.AnnotationValue::class.java -> org.pelterex.connect.amazon.xray.model.KotshiAnnotationValueJsonAdapter()
      org.pelterex.connect.amazon.xray.model.ResourceARNDetail::class.java -> org.pelterex.connect.amazon.xray.model.KotshiResourceARNDetailJsonAdapter(moshi)
      org.pelterex.connect.amazon.xray.model.Segment::class.java -> org.pelterex.connect.amazon.xray.model.KotshiSegmentJsonAdapter(moshi)
      org.pelterex.connect.amazon.xray.model.ServiceId::class.java -> org.pelterex.connect.amazon.xray.model.KotshiServiceIdJsonAdapter(moshi)
      org.pelterex.connect.amazon.xray.model.TraceHttp::class.java -> org.pelterex.connect.amazon.xray.model.KotshiTraceHttpJsonAdapter()
      org.pelterex.connect.amazon.xray.model.Trace::class.java -> org.pelterex.connect.amazon.xray.model.KotshiTraceJsonAdapter(moshi)
      else -> null
    }
  }
}
