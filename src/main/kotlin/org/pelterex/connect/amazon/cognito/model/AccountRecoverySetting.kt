/*
 * Holds the optional list of recovery options, null by default.
 */
package org.pelterex.connect.amazon.cognito.model

data class AccountRecoverySetting(
    val recoveryMechanisms: List<RecoveryOption>? = null
)
