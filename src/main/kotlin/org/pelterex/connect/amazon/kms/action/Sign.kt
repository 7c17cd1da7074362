/*
 * Names the key, the Base64 message and the signing algorithm, all required, plus an optional
 * request string list and message type.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.SigningAlgorithm
import org.pelterex.connect.model.Base64Blob

data class Sign(
    val keyId: KMSKeyId,
    val message: Base64Blob,
    val signingAlgorithm: SigningAlgorithm,
    val request: List<String>? = null,
    val messageType: String? = null
)
