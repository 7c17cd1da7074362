/*
 * Holds the single required user pool id for deleting a pool.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class DeleteUserPool(
    val userPoolId: UserPoolId
)
