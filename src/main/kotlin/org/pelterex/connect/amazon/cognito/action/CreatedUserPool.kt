/*
 * Wraps a single, non-null UserPoolType as one result value.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.UserPoolType

data class CreatedUserPool(
    val userPool: UserPoolType
)
