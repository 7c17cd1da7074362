/*
 * Moshi calls create for each type it needs. A match on one of four OIDC classes returns a new
 * Kotshi adapter; anything else returns null, so Moshi moves on to its other factories.
 */
package org.pelterex.connect.amazon.iamidentitycenter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of IAM Identity Center OIDC.
 */
object KotshiIAMIdentityCenterJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    val rawType = Types.getRawType(type)
    // A type requested with qualifier annotations is declined, so annotated fields fall through to
    // other factories.
    if (annotations.isNotEmpty()) return null
    // Each adapter receives the Moshi instance so it can look up adapters for its own field types.
    return when (rawType) {
      org.pelterex.connect.amazon.iamidentitycenter.oidc.action.CreateToken::class.java -> org.pelterex.connect.amazon.iamidentitycenter.oidc.action.KotshiCreateTokenJsonAdapter(moshi)
      org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisterClient::class.java -> org.pelterex.connect.amazon.iamidentitycenter.oidc.action.KotshiRegisterClientJsonAdapter(moshi)
      org.pelterex.connect.amazon.iamidentitycenter.oidc.action.RegisteredClient::class.java -> org.pelterex.connect.amazon.iamidentitycenter.oidc.action.KotshiRegisteredClientJsonAdapter(moshi)
      org.pelterex.connect.amazon.iamidentitycenter.oidc.action.StartDeviceAuthorization::class.java -> org.pelterex.connect.amazon.iamidentitycenter.oidc.action.KotshiStartDeviceAuthorizationJsonAdapter(moshi)
      else -> null
    }
  }
}
