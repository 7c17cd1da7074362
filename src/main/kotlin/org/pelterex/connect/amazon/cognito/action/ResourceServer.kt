/*
 * Describes a resource server in one user pool by name and identifier, with optional scopes.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class ResourceServer(
    val userPoolId: UserPoolId,
    val name: String,
    val identifier: String,
    val scopes: List<Scope>? = null
)
