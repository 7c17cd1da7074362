/*
 * Holds the single required user pool id for a GetJwks request.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class GetJwks(
    val userPoolId: UserPoolId
)
