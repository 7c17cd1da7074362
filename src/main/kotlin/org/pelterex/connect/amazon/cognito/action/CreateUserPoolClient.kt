/*
 * Holds the options for creating a client of a user pool. Only userPoolId and clientName are
 * required; every other field is nullable with a null default. The three token validity periods
 * are bare Ints, with tokenValidityUnits carried as a separate optional field, while flows,
 * scopes, attributes and URLs are plain string lists and preventUserExistenceErrors is a plain
 * String rather than a typed value.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AnalyticsConfiguration
import org.pelterex.connect.amazon.cognito.model.TokenValidityUnits
import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class CreateUserPoolClient(
    val userPoolId: UserPoolId,
    val clientName: String,
    val generateSecret: Boolean? = null,
    val refreshTokenValidity: Int? = null,
    val accessTokenValidity: Int? = null,
    val idTokenValidity: Int? = null,
    val tokenValidityUnits: TokenValidityUnits? = null,
    val readAttributes: List<String>? = null,
    val writeAttributes: List<String>? = null,
    val explicitAuthFlows: List<String>? = null,
    val supportedIdentityProviders: List<String>? = null,
    val callbackURLs: List<String>? = null,
    val logoutURLs: List<String>? = null,
    val defaultRedirectURI: String? = null,
    val allowedOAuthFlows: List<String>? = null,
    val allowedOAuthScopes: List<String>? = null,
    val allowedOAuthFlowsUserPoolClient: Boolean? = null,
    val analyticsConfiguration: AnalyticsConfiguration? = null,
    val preventUserExistenceErrors: String? = null,
    val enableTokenRevocation: Boolean? = null,
    val enablePropagateAdditionalUserContextData: Boolean? = null,
    val authSessionValidity: Int? = null
)
