/*
 * Holds the inputs for confirming a forgotten-password reset: client, username, confirmation code
 * and new password are required, and the secret hash, analytics data, user-context data and client
 * metadata default to null. The confirmation code is a plain String, not a wrapper type.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsMetadata
import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.SecretHash
import org.pelterex.connect.amazon.cognito.model.UserContextData
import org.pelterex.connect.amazon.core.model.Password
import org.pelterex.connect.amazon.core.model.Username

data class ConfirmForgotPassword(
    val clientId: ClientId,
    val username: Username,
    val confirmationCode: String,
    val password: Password,
    val secretHash: SecretHash? = null,
    val analyticsMetadata: AnalyticsMetadata? = null,
    val userContextData: UserContextData? = null,
    val clientMetadata: Map<String, String>? = null
)
