/*
 * Asks for one key by id, with optional grant tokens.
 */
package org.pelterex.connect.amazon.kms.action

import org.pelterex.connect.amazon.core.model.KMSKeyId

data class DescribeKey(
    val keyId: KMSKeyId,
    val grantTokens: List<String>? = null
)
