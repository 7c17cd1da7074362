/*
 * Starts an admin sign-in for a pool and an app client. The pool id, client id and auth flow are
 * required. The auth parameters, client metadata, analytics metadata and context data default to
 * null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.AuthFlow
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.ContextData
import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class AdminInitiateAuth(
    val userPoolId: UserPoolId,
    val clientId: ClientId,
    val authFlow: AuthFlow,
    val authParameters: Map<String, String>? = null,
    val clientMetadata: Map<String, String>? = null,
    val analyticsMetadata: AnalyticsMetadata? = null,
    val contextData: ContextData? = null
)
