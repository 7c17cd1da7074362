/*
 * Identifies the user to delete by the pool id and username, both required.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Username

data class AdminDeleteUser(
    val userPoolId: UserPoolId,
    val username: Username
)
