/*
 * Moshi factory for the shared core types: it returns a new adapter for DataType or Tag and null
 * for any other type.
 */
package org.pelterex.connect.amazon.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the types that the AWS services share.
 */
object KotshiAmazonCoreJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    // A request that carries annotations is declined, so adapters for qualified uses can come from
    // elsewhere.
    if (annotations.isNotEmpty()) return null
    return when (rawType) {
      // Neither of these adapters is given the Moshi instance.
      org.pelterex.connect.amazon.core.model.DataType::class.java -> org.pelterex.connect.amazon.core.model.KotshiDataTypeJsonAdapter()
      org.pelterex.connect.amazon.core.model.Tag::class.java -> org.pelterex.connect.amazon.core.model.KotshiTagJsonAdapter()
      else -> null
    }
  }
}
