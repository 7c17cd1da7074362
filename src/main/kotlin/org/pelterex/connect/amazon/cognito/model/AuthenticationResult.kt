/*
 * Tokens returned after authentication, plus expiry, new device metadata and token type. Each of
 * these may be null.
 */
package org.pelterex.connect.amazon.cognito.model

data class AuthenticationResult(
    val accessToken: AccessToken? = null,
    val expiresIn: Int? = null,
    val idToken: IdToken? = null,
    val newDeviceMetadata: NewDeviceMetadata? = null,
    val refreshToken: RefreshToken? = null,
    val tokenType: String? = null
)
