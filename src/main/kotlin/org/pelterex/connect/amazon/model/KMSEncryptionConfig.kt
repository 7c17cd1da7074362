/*
 * Holds the one required ARN of a KMS key, with no default.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class KMSEncryptionConfig(
    val aWSKMSKeyARN: ARN
)
