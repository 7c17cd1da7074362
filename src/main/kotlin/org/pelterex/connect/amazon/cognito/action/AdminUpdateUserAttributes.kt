/*
 * Holds the inputs for updating a user's attributes; clientMetadata defaults to an empty map
 * rather than null, unlike the optional maps in neighbouring request types.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.AttributeType
import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Username

data class AdminUpdateUserAttributes(
    val username: Username,
    val userPoolId: UserPoolId,
    val attributes: List<AttributeType>,
    val clientMetadata: Map<String, String> = emptyMap()
)
