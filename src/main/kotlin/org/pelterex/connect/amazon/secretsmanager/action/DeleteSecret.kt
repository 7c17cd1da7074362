/*
 * Identifies the secret to delete, with an optional force-delete flag and an optional recovery
 * window in days.
 */
package org.pelterex.connect.amazon.secretsmanager.action

import org.pelterex.connect.amazon.secretsmanager.model.SecretId

data class DeleteSecret(
    val secretId: SecretId,
    val forceDeleteWithoutRecovery: Boolean? = null,
    val recoveryWindowInDays: Int? = null
)
