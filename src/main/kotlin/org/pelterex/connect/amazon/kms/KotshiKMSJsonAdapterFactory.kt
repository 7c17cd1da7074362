/*
 * Supplies Moshi with JSON adapters for the KMS request, reply and model classes. create looks up
 * the raw class of the requested type in a fixed table. It returns a fresh adapter for a match, or
 * null so that Moshi moves on to its other factories. Most adapters receive the Moshi instance for
 * their nested lookups, but the EncryptionAlgorithm and ListKeys adapters are built without it.
 * These classes become readable and writable only once this object is added to a Moshi builder.
 */
package org.pelterex.connect.amazon.kms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The adapters of the requests and replies of KMS.
 */
object KotshiKMSJsonAdapterFactory : JsonAdapter.Factory {
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Only the raw class is compared, so a parameterized type such as List<KeyEntry> reduces to
    // List and falls through to null.
    val rawType = Types.getRawType(type)
    // A type requested with any qualifier annotation is declined and left to other factories.
    if (annotations.isNotEmpty()) return null
    // Each match builds a new adapter. Moshi caches the result per type, so this normally runs
    // once per class and Moshi instance.
    return when (rawType) {
      org.pelterex.connect.amazon.kms.action.CreateKey::class.java -> org.pelterex.connect.amazon.kms.action.KotshiCreateKeyJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.Decrypt::class.java -> org.pelterex.connect.amazon.kms.action.KotshiDecryptJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.Decrypted::class.java -> org.pelterex.connect.amazon.kms.action.KotshiDecryptedJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.DescribeKey::class.java -> org.pelterex.connect.amazon.kms.action.KotshiDescribeKeyJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.Encrypt::class.java -> org.pelterex.connect.amazon.kms.action.KotshiEncryptJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.Encrypted::class.java -> org.pelterex.connect.amazon.kms.action.KotshiEncryptedJsonAdapter(moshi)
      // EncryptionAlgorithm is the enum of three algorithm names, and its adapter here is
      // constructed with no Moshi.
      org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm::class.java -> org.pelterex.connect.amazon.kms.model.KotshiEncryptionAlgorithmJsonAdapter()
      org.pelterex.connect.amazon.kms.action.GetPublicKey::class.java -> org.pelterex.connect.amazon.kms.action.KotshiGetPublicKeyJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.KeyCreated::class.java -> org.pelterex.connect.amazon.kms.action.KotshiKeyCreatedJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.KeyDeletionSchedule::class.java -> org.pelterex.connect.amazon.kms.action.KotshiKeyDeletionScheduleJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.KeyDescription::class.java -> org.pelterex.connect.amazon.kms.action.KotshiKeyDescriptionJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.model.KeyEntry::class.java -> org.pelterex.connect.amazon.kms.model.KotshiKeyEntryJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.KeyList::class.java -> org.pelterex.connect.amazon.kms.action.KotshiKeyListJsonAdapter(moshi)
      // KeyMetadata is read through the adapter whose KeyId check turns a missing key id into a
      // JsonDataException.
      org.pelterex.connect.amazon.kms.model.KeyMetadata::class.java -> org.pelterex.connect.amazon.kms.model.KotshiKeyMetadataJsonAdapter(moshi)
      // The ListKeys adapter is also constructed without Moshi. ListKeys has only an Int limit and
      // a String marker.
      org.pelterex.connect.amazon.kms.action.ListKeys::class.java -> org.pelterex.connect.amazon.kms.action.KotshiListKeysJsonAdapter()
      org.pelterex.connect.amazon.kms.action.PublicKey::class.java -> org.pelterex.connect.amazon.kms.action.KotshiPublicKeyJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.ScheduleKeyDeletion::class.java -> org.pelterex.connect.amazon.kms.action.KotshiScheduleKeyDeletionJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.Sign::class.java -> org.pelterex.connect.amazon.kms.action.KotshiSignJsonAdapter(moshi)
      org.pelterex.connect.amazon.kms.action.Signed::class.java -> org.pelterex.connect.amazon.kms.action.KotshiSignedJsonAdapter(moshi)
      else -> null
    }
  }
}
