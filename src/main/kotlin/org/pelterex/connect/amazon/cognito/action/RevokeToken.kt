/*
 * Request to revoke a refresh token for a client. Because clientSecret is defaulted, token must be
 * passed by name.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.ClientSecret
import org.pelterex.connect.amazon.cognito.model.RefreshToken

data class RevokeToken(
    val clientId: ClientId,
    val clientSecret: ClientSecret? = null,
    val token: RefreshToken
)
