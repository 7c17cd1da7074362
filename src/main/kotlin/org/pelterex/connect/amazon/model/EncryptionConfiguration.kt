/*
 * Carries an optional KMS encryption config and an optional no-encryption config, both defaulting
 * to null.
 */
package org.pelterex.connect.amazon.model

data class EncryptionConfiguration(
    val KMSEncryptionConfig: KMSEncryptionConfig? = null,
    val noEncryptionConfig: NoEncryptionConfig? = null
)
