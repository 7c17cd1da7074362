/*
 * Holds the key id, Base64 signature and signing algorithm of a signing result.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.SigningAlgorithm
import org.pelterex.connect.model.Base64Blob

data class Signed(
    val keyId: KMSKeyId,
    val signature: Base64Blob,
    val signingAlgorithm: SigningAlgorithm
)
