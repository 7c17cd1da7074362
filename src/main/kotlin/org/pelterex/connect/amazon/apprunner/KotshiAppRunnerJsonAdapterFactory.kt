/*
 * Maps each App Runner request and reply class to its Kotshi adapter, so ConnectMoshi can convert
 * them. Lookup is by exact raw class. Anything not listed, and any annotated use of a listed
 * class, returns null so that Moshi tries the next factory.
 */
package org.pelterex.connect.amazon.apprunner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of App Runner.
 */
object KotshiAppRunnerJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    // A qualifier annotation means a different adapter is wanted, so every annotated request is
    // declined here.
    if (annotations.isNotEmpty()) return null
    // Classes are compared for equality, so a subclass of a listed type is not matched.
    return when (rawType) {
      // Adapters built with moshi fetch their nested field adapters from it, which routes nested
      // App Runner types back through this factory.
      org.pelterex.connect.amazon.apprunner.action.AuthenticationConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiAuthenticationConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.apprunner.action.CodeConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiCodeConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.apprunner.action.CodeConfigurationValues::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiCodeConfigurationValuesJsonAdapter(moshi)
      org.pelterex.connect.amazon.apprunner.action.CodeRepository::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiCodeRepositoryJsonAdapter(moshi)
      // HealthCheckConfiguration holds only Int and String fields, so its adapter is built without
      // moshi.
      org.pelterex.connect.amazon.apprunner.action.HealthCheckConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiHealthCheckConfigurationJsonAdapter()
      org.pelterex.connect.amazon.apprunner.action.ImageConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiImageConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.apprunner.action.ImageRepository::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiImageRepositoryJsonAdapter(moshi)
      // IngressConfiguration has a single Boolean field and likewise needs no moshi.
      org.pelterex.connect.amazon.apprunner.action.IngressConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiIngressConfigurationJsonAdapter()
      org.pelterex.connect.amazon.apprunner.action.InstanceConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiInstanceConfigurationJsonAdapter(moshi)
      // A fresh adapter is made on each call; Moshi caches what factories return for each type.
      org.pelterex.connect.amazon.apprunner.action.ListServices::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiListServicesJsonAdapter(moshi)
      org.pelterex.connect.amazon.apprunner.action.ObservabilityConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiObservabilityConfigurationJsonAdapter()
      org.pelterex.connect.amazon.apprunner.action.ServiceSummary::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiServiceSummaryJsonAdapter(moshi)
      org.pelterex.connect.amazon.apprunner.action.ServiceSummaryList::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiServiceSummaryListJsonAdapter(moshi)
      org.pelterex.connect.amazon.apprunner.action.SourceCodeVersion::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiSourceCodeVersionJsonAdapter()
      org.pelterex.connect.amazon.apprunner.action.SourceConfiguration::class.java -> org.pelterex.connect.amazon.apprunner.action.KotshiSourceConfigurationJsonAdapter(moshi)
      else -> null
    }
  }
}
