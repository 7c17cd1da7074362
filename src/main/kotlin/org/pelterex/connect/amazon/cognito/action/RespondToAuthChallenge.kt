/*
 * Request answering the challenge named by challengeName for clientId. Answers travel as a
 * string-to-string map in challengeResponses. Session, client metadata, context data and analytics
 * are optional and default to null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ChallengeName
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.Session
import org.pelterex.connect.amazon.cognito.model.UserContextData

data class RespondToAuthChallenge(
    val clientId: ClientId,
    val challengeName: ChallengeName,
    val challengeResponses: Map<String, String>? = null,
    val session: Session? = null,
    val clientMetadata: Map<String, String>? = null,
    val userContextData: UserContextData? = null,
    val analyticsMetadata: AnalyticsMetadata? = null
)
