/*
 * A Moshi adapter factory that hands out the Kotshi adapters for GetId, Identity,
 * IdentityCredentials and TemporaryCredentials, each built with the given Moshi.
 */
package org.pelterex.connect.amazon.cognitoidentity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of Cognito Identity.
 */
object KotshiCognitoIdentityJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Matching uses the raw class, so a parameterized type such as List<Identity> yields List and
    // falls to else; only the bare classes are served here.
    val rawType = Types.getRawType(type)
    // Any qualifier annotation makes it decline, which leaves annotated uses to other factories.
    if (annotations.isNotEmpty()) return null
    // Returning null for an unmatched class lets Moshi move on to its next factory.
    return when (rawType) {
      org.pelterex.connect.amazon.cognitoidentity.action.GetId::class.java -> org.pelterex.connect.amazon.cognitoidentity.action.KotshiGetIdJsonAdapter(moshi)
      org.pelterex.connect.amazon.cognitoidentity.action.IdentityCredentials::class.java -> org.pelterex.connect.amazon.cognitoidentity.action.KotshiIdentityCredentialsJsonAdapter(moshi)
      org.pelterex.connect.amazon.cognitoidentity.action.Identity::class.java -> org.pelterex.connect.amazon.cognitoidentity.action.KotshiIdentityJsonAdapter(moshi)
      org.pelterex.connect.amazon.cognitoidentity.action.TemporaryCredentials::class.java -> org.pelterex.connect.amazon.cognitoidentity.action.KotshiTemporaryCredentialsJsonAdapter(moshi)
      else -> null
    }
  }
}
