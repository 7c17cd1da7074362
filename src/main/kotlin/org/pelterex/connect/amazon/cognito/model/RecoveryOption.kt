/*
 * One recovery method with its priority; both fields are required and have no defaults.
 */
package org.pelterex.connect.amazon.cognito.model

data class RecoveryOption(
    val name: RecoveryOptionName,
    val priority: Int
)
