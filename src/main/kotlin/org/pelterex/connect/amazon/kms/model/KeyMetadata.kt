/*
 * Describes one KMS key. Only keyId is required; every other property defaults to null, so an
 * absent value stays distinct from an empty one. The key spec appears twice, as
 * customerMasterKeySpec and keySpec, both of the same type. Encryption algorithms use the enum,
 * signing algorithms use SigningAlgorithm, and key agreement and MAC algorithms are plain strings.
 */
package org.pelterex.connect.amazon.kms.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.AwsAccount
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.model.Timestamp

data class KeyMetadata(
    val keyId: KMSKeyId,
    val awsAccountId: AwsAccount? = null,
    val arn: ARN? = null,
    val cloudHsmClusterId: String? = null,
    val creationDate: Timestamp? = null,
    val currentKeyMaterialId: String? = null,
    val customerMasterKeySpec: CustomerMasterKeySpec? = null,
    val customKeyStoreId: String? = null,
    val deletionDate: Timestamp? = null,
    val description: String? = null,
    val enabled: Boolean? = null,
    val encryptionAlgorithms: List<EncryptionAlgorithm>? = null,
    val expirationModel: String? = null,
    val keyAgreementAlgorithms: List<String>? = null,
    val keyManager: String? = null,
    val keySpec: CustomerMasterKeySpec? = null,
    val keyState: String? = null,
    val keyUsage: KeyUsage? = null,
    val macAlgorithms: List<String>? = null,
    val multiRegion: Boolean? = null,
    val origin: String? = null,
    val pendingDeletionWindowInDays: Int? = null,
    val signingAlgorithms: List<SigningAlgorithm>? = null,
    val validTo: Timestamp? = null
)
