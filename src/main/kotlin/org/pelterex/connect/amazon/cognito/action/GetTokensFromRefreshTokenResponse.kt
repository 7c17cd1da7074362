/*
 * Wraps a single, non-null AuthenticationResult as one response value.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AuthenticationResult

data class GetTokensFromRefreshTokenResponse(
    val authenticationResult: AuthenticationResult
)
