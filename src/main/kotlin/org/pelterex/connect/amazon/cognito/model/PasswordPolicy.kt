/*
 * Optional password rules where null is a separate state from false or zero, so an unset rule is
 * not turned into a value.
 */
package org.pelterex.connect.amazon.cognito.model

data class PasswordPolicy(
    val minimumLength: Int? = null,
    val requireLowercase: Boolean? = null,
    val requireNumbers: Boolean? = null,
    val requireSymbols: Boolean? = null,
    val requireUppercase: Boolean? = null,
    val temporaryPasswordValidityDays: Int? = null
)
