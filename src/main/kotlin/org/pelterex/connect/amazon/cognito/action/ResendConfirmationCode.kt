/*
 * Request to resend a confirmation code for username through clientId, with analytics, metadata,
 * secret hash and context data all optional. clientId and username sit after defaulted parameters,
 * so callers must pass arguments by name.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.SecretHash
import org.pelterex.connect.amazon.cognito.model.UserContextData
import org.pelterex.connect.amazon.core.model.Username

data class ResendConfirmationCode(
    val analyticsMetaData: AnalyticsMetadata? = null,
    val clientId: ClientId,
    val clientMetadata: Map<String, String>? = null,
    val secretHash: SecretHash? = null,
    val userContextData: UserContextData? = null,
    val username: Username
)
