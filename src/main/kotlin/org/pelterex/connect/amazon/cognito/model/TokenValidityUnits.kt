/*
 * Gives the units for three tokens: TokenValidityUnits() uses hours for the access and id tokens
 * and days for the refresh token.
 */
package org.pelterex.connect.amazon.cognito.model

data class TokenValidityUnits(
    val accessToken: TokenValidityUnit = TokenValidityUnit.of("hours"),
    val idToken: TokenValidityUnit = TokenValidityUnit.of("hours"),
    val refreshToken: TokenValidityUnit = TokenValidityUnit.of("days")
)
