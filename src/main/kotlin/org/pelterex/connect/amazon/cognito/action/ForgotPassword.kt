/*
 * Holds the inputs for starting a forgotten-password flow; username and clientId are required, and
 * the analytics metadata, client metadata, secret hash and user-context data all default to null.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.SecretHash
import org.pelterex.connect.amazon.cognito.model.UserContextData
import org.pelterex.connect.amazon.core.model.Username

data class ForgotPassword(
    val username: Username,
    val clientId: ClientId,
    val analyticsMetadata: AnalyticsMetadata? = null,
    val clientMetadata: Map<String, String>? = null,
    val secretHash: SecretHash? = null,
    val userContextData: UserContextData? = null
)
