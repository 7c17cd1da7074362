/*
 * Pairs a key id with its ARN, both required.
 */
package org.pelterex.connect.amazon.kms.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.KMSKeyId

data class KeyEntry(
    val keyId: KMSKeyId,
    val keyArn: ARN
)
