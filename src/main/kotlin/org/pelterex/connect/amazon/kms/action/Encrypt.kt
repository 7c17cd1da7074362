/*
 * Names the key and the Base64 plaintext to encrypt, with an optional algorithm, string-to-string
 * encryption context and grant tokens.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.model.Base64Blob

data class Encrypt(
    val keyId: KMSKeyId,
    val plaintext: Base64Blob,
    val encryptionAlgorithm: EncryptionAlgorithm? = null,
    val encryptionContext: Map<String, String>? = null,
    val grantTokens: List<String>? = null
)
