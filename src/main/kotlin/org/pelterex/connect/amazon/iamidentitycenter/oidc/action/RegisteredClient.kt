/*
 * Holds a client id and secret with issued and expiry timestamps, all required, plus two nullable
 * endpoint URIs that have no default and must be passed.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import org.pelterex.connect.amazon.iamidentitycenter.model.ClientId
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientSecret
import org.pelterex.connect.model.Timestamp
import org.pelterex.core.Uri

data class RegisteredClient(
    val clientId: ClientId,
    val clientSecret: ClientSecret,
    val clientIdIssuedAt: Timestamp,
    val clientSecretExpiresAt: Timestamp,
    val tokenEndpoint: Uri?,
    val authorizationEndpoint: Uri?
)
