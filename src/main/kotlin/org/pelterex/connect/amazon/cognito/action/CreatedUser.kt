/*
 * Wraps a single, non-null User as one result value.
 */
package org.pelterex.connect.amazon.cognito.action

import org.pelterex.connect.amazon.cognito.model.User

data class CreatedUser(
    val user: User
)
