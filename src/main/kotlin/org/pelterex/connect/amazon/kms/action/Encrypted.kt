/*
 * Holds the key id, Base64 ciphertext and algorithm of an encryption; all three are required.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.model.Base64Blob

data class Encrypted(
    val keyId: KMSKeyId,
    val ciphertextBlob: Base64Blob,
    val encryptionAlgorithm: EncryptionAlgorithm
)
