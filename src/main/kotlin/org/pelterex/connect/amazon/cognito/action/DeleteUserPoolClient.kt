/*
 * Holds the pool id and client id, both required, for deleting a pool client.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.ClientId
import org.pelterex.connect.amazon.cognito.model.UserPoolId

data class DeleteUserPoolClient(
    val userPoolId: UserPoolId,
    val clientId: ClientId
)
