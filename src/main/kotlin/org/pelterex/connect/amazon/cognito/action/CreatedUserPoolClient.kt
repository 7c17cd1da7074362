/*
 * Wraps a single, non-null UserPoolClient as one result value.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolClient

data class CreatedUserPoolClient(
    val userPoolClient: UserPoolClient
)
