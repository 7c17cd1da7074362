/*
 * Wraps an optional PasswordPolicy, and the pool holds it as its policies.
 */
package org.pelterex.connect.amazon.cognito.model

data class UserPoolPolicy(
    val passwordPolicy: PasswordPolicy? = null
)
