/*
 * Client id, secret and grant type are required. Device code, redirect URI, PKCE verifier and
 * authorization code are nullable but have no defaults, so callers must pass each one explicitly,
 * even as null.
 */
package org.pelterex.connect.amazon.iamidentitycenter.oidc.action

import org.pelterex.connect.amazon.iamidentitycenter.model.AuthCode
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientId
import org.pelterex.connect.amazon.iamidentitycenter.model.ClientSecret
import org.pelterex.connect.amazon.iamidentitycenter.model.DeviceCode
import org.pelterex.connect.amazon.iamidentitycenter.model.GrantType
import org.pelterex.connect.amazon.iamidentitycenter.model.PKCECodeVerifier
import org.pelterex.core.Uri

data class CreateToken(
    val clientId: ClientId,
    val clientSecret: ClientSecret,
    val grantType: GrantType,
    val deviceCode: DeviceCode?,
    val redirectUri: Uri?,
    val codeVerifier: PKCECodeVerifier?,
    val code: AuthCode?
)
