/*
 * Holds the inputs for exchanging a refresh token: refreshToken and clientId are required, while
 * clientSecret, deviceKey and clientMetadata default to null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.ClientSecret
import org.pelterex.connect.amazon.cognito.model.RefreshToken

data class GetTokensFromRefreshToken(
    val refreshToken: RefreshToken,
    val clientId: ClientId,
    val clientSecret: ClientSecret? = null,
    val deviceKey: String? = null,
    val clientMetadata: Map<String, String>? = null
)
