/*
 * Holds a key's public key as a Base64 blob, together with its id, spec and usage; all four are
 * required. The encryption and signing algorithm lists are optional, and they are null rather than
 * empty when absent, so callers must check both before use.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.CustomerMasterKeySpec
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.amazon.kms.model.KeyUsage
import org.pelterex.connect.amazon.kms.model.SigningAlgorithm
import org.pelterex.connect.model.Base64Blob

data class PublicKey(
    val keyId: KMSKeyId,
    val keySpec: CustomerMasterKeySpec,
    val keyUsage: KeyUsage,
    val publicKey: Base64Blob,
    val encryptionAlgorithms: List<EncryptionAlgorithm>? = null,
    val signingAlgorithms: List<SigningAlgorithm>? = null
)
