/*
 * Holds the outcome of starting authentication; every field is nullable and defaults to null, so a
 * value may carry challenge details, an authentication result, or neither.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AuthenticationResult
import org.pelterex.connect.amazon.cognito.model.ChallengeName
import org.pelterex.connect.amazon.cognito.model.Session

data class AuthInitiated(
    val challengeName: ChallengeName? = null,
    val session: Session? = null,
    val challengeParameters: Map<String, String>? = null,
    val authenticationResult: AuthenticationResult? = null
)
