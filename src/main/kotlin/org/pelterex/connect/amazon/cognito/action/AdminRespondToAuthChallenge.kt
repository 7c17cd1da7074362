/*
 * Holds the input for answering an authentication challenge: the pool, client and challenge name
 * are required, and every other field defaults to null, so a value can be built from those three
 * alone.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ChallengeName
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.ContextData
import org.pelterex.connect.amazon.cognito.model.Session
import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class AdminRespondToAuthChallenge(
    val userPoolId: UserPoolId,
    val clientId: ClientId,
    val challengeName: ChallengeName,
    val challengeResponses: Map<String, String>? = null,
    val session: Session? = null,
    val analyticsMetadata: AnalyticsMetadata? = null,
    val contextData: ContextData? = null,
    val clientMetadata: Map<String, String>? = null
)
