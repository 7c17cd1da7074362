/*
 * Pairs a key id with the timestamp set for its deletion.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.model.Timestamp

data class KeyDeletionSchedule(
    val keyId: KMSKeyId,
    val deletionDate: Timestamp
)
