/*
 * Holds the inputs for starting authentication through a client: clientId and authFlow are
 * required, and the auth parameters, client metadata, analytics metadata and user-context data
 * default to null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.AuthFlow
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.UserContextData

data class InitiateAuth(
    val clientId: ClientId,
    val authFlow: AuthFlow,
    val authParameters: Map<String, String>? = null,
    val clientMetadata: Map<String, String>? = null,
    val analyticsMetadata: AnalyticsMetadata? = null,
    val userContextData: UserContextData? = null
)
