/*
 * Supplies Moshi with adapters for GitHubUser and Plan, chosen by raw class. It returns null for
 * any other type, and for any request that carries annotations, so that Moshi tries its other
 * factories. The Plan adapter needs no Moshi instance because all of its fields are primitives or
 * strings.
 */
package org.pelterex.connect.github

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of GitHub's JSON.
 */
object KotshiGitHubJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      org.pelterex.connect.github.api.action.GitHubUser::class.java -> org.pelterex.connect.github.api.action.KotshiGitHubUserJsonAdapter(moshi)
      org.pelterex.connect.github.api.action.Plan::class.java -> org.pelterex.connect.github.api.action.KotshiPlanJsonAdapter()
      else -> null
    }
  }
}
