/*
 * Names the key and the Base64 ciphertext to decrypt, with an optional algorithm, encryption
 * context and grant tokens. The property names start with capitals.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.model.Base64Blob

data class Decrypt(
    val KeyId: KMSKeyId,
    val CiphertextBlob: Base64Blob,
    val EncryptionAlgorithm: EncryptionAlgorithm? = null,
    val EncryptionContext: Map<String, String>? = null,
    val GrantTokens: List<String>? = null
)
