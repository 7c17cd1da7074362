/*
 * Converts Decrypt to and from JSON objects with Moshi, using per-field adapters for all five
 * properties. KeyId and CiphertextBlob are required: fromJson throws JsonDataException naming
 * every one of the two that is missing or null, together with the reader path. The three optional
 * properties are tracked in a bit mask that decides between the direct constructor and a cached
 * reflective default-argument constructor.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDecryptJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Decrypt>("KotshiJsonAdapter(Decrypt)") {
  private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java,
      kotlin.collections.emptySet(), "KeyId")

  private val ciphertextBlobAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java,
      kotlin.collections.emptySet(), "CiphertextBlob")

  private val encryptionAlgorithmAdapter: JsonAdapter<EncryptionAlgorithm> =
      moshi.adapter(EncryptionAlgorithm::class.java, kotlin.collections.emptySet(), "EncryptionAlgorithm")

  private val encryptionContextAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      kotlin.collections.emptySet(), "EncryptionContext")

  private val grantTokensAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), kotlin.collections.emptySet(), "GrantTokens")

  /**
   * Names are matched by position, so indexes 0 to 4 in fromJson depend on this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("KeyId", "CiphertextBlob", "EncryptionAlgorithm", "EncryptionContext", "GrantTokens")

  @Volatile
  private var defaultConstructor: Constructor<Decrypt>? = null

  override fun toJson(writer: JsonWriter, value: Decrypt?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("KeyId")
    keyIdAdapter.toJson(writer, value.KeyId)
    writer.name("CiphertextBlob")
    ciphertextBlobAdapter.toJson(writer, value.CiphertextBlob)
    writer.name("EncryptionAlgorithm")
    encryptionAlgorithmAdapter.toJson(writer, value.EncryptionAlgorithm)
    writer.name("EncryptionContext")
    encryptionContextAdapter.toJson(writer, value.EncryptionContext)
    writer.name("GrantTokens")
    grantTokensAdapter.toJson(writer, value.GrantTokens)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Decrypt? {
    if (reader.peek() == JsonReader.Token.NULL) {
      // A JSON null yields a null Decrypt without opening an object.
      return reader.nextNull<Decrypt>()
    }
    // Optional properties clear their bit when read; the rest fall back to their defaults.
    var mask = -1
    var keyId: KMSKeyId? = null
    var ciphertextBlob: Base64Blob? = null
    var encryptionAlgorithm: EncryptionAlgorithm? = null
    var encryptionContext: Map<String, String>? = null
    var grantTokens: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The required fields never touch the mask because their defaults are never used; a
        // missing or null value fails the check after the loop.
        0 -> keyId = keyIdAdapter.fromJson(reader)
        1 -> ciphertextBlob = ciphertextBlobAdapter.fromJson(reader)
        2 -> {
          encryptionAlgorithm = encryptionAlgorithmAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          encryptionContext = encryptionContextAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        4 -> {
          grantTokens = grantTokensAdapter.fromJson(reader)
          mask = mask and 16.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required fields are checked before throwing, so a single exception reports every
    // missing name at once.
    var errorBuilder: StringBuilder? = null
    if (keyId == null) {
      errorBuilder = errorBuilder.appendNullableError("KeyId")
    }
    if (ciphertextBlob == null) {
      errorBuilder = errorBuilder.appendNullableError("CiphertextBlob")
    }
    if (errorBuilder != null) {
      // The path is read after endObject, so it points at the position just past the object that
      // was parsed.
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Starting from -1 and clearing bits 4, 8 and 16 gives -29, so the direct call is used only
    // when all three optional properties appeared; omitting EncryptionContext alone leaves -21.
    return if (mask == -29) {
      Decrypt(
          KeyId = keyId!!,
          CiphertextBlob = ciphertextBlob!!,
          EncryptionAlgorithm = encryptionAlgorithm,
          EncryptionContext = encryptionContext,
          GrantTokens = grantTokens
      )
    } else {
      // The reflective constructor takes the five properties plus the int mask and a
      // DefaultConstructorMarker, and it is stored in defaultConstructor after the first lookup.
      val localConstructor = this.defaultConstructor ?: Decrypt::class.java.getDeclaredConstructor(
          KMSKeyId::class.java,
          Base64Blob::class.java,
          EncryptionAlgorithm::class.java,
          Map::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java
      ).also { this.defaultConstructor = it }
      // Bits still set in the mask tell the constructor which optional parameters to replace with
      // their defaults; the required values passed here are already known to be non-null.
      localConstructor.newInstance(
          keyId,
          ciphertextBlob,
          encryptionAlgorithm,
          encryptionContext,
          grantTokens,
          mask,
          null
      )
    }
  }
}
