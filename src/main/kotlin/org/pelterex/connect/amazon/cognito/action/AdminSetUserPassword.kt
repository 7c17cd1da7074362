/*
 * Holds the inputs for setting a user's password; all four fields are required, including the
 * permanent flag, which has no default.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolId
import org.pelterex.connect.amazon.core.model.Password
import org.pelterex.connect.amazon.core.model.Username

data class AdminSetUserPassword(
    val userPoolId: UserPoolId,
    val username: Username,
    val password: Password,
    val permanent: Boolean
)
