/*
 * Names the key to delete and an optional pending window in days.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId

data class ScheduleKeyDeletion(
    val keyId: KMSKeyId,
    val pendingWindowInDays: Int? = null
)
