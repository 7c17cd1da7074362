/*
 * Converts Encrypted values to and from a JSON object with the keys KeyId, CiphertextBlob and
 * EncryptionAlgorithm. Each field is handed to its own Moshi adapter, looked up once in the
 * constructor. Writing emits all three keys in a fixed order. Reading accepts them in any order
 * and ignores unknown keys. It builds the result only after checking that none of the three is
 * null, so a partial object fails with one JsonDataException that names every absent field.
 */
package org.pelterex.connect.amazon.kms.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType")
class KotshiEncryptedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Encrypted>("KotshiJsonAdapter(Encrypted)") {
  private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KeyId")

  private val ciphertextBlobAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(),
      "CiphertextBlob")

  private val encryptionAlgorithmAdapter: JsonAdapter<EncryptionAlgorithm> =
      moshi.adapter(EncryptionAlgorithm::class.java, emptySet(), "EncryptionAlgorithm")

  /**
   * The indexes 0, 1 and 2 of these names are the branch numbers in fromJson's when. Reordering
   * this list without changing the branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("KeyId", "CiphertextBlob", "EncryptionAlgorithm")

  override fun toJson(writer: JsonWriter, value: Encrypted?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    value.let {
      writer.name("KeyId")
      keyIdAdapter.toJson(writer, it.keyId)
      writer.name("CiphertextBlob")
      ciphertextBlobAdapter.toJson(writer, it.ciphertextBlob)
      writer.name("EncryptionAlgorithm")
      encryptionAlgorithmAdapter.toJson(writer, it.encryptionAlgorithm)
    }
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Encrypted? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<Encrypted>()
    }
    var keyId: KMSKeyId? = null
    var ciphertextBlob: Base64Blob? = null
    var encryptionAlgorithm: EncryptionAlgorithm? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options. A repeated key overwrites the earlier
      // value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> keyId = keyIdAdapter.fromJson(reader)
        1 -> ciphertextBlob = ciphertextBlobAdapter.fromJson(reader)
        2 -> encryptionAlgorithm = encryptionAlgorithmAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Errors accumulate instead of throwing at the first one. If KeyId and EncryptionAlgorithm are
    // both missing, the message lists both and then appends reader.path.
    var result: StringBuilder? = null
    if (keyId == null) result = result.appendNullableError("KeyId")
    if (ciphertextBlob == null) result = result.appendNullableError("CiphertextBlob")
    if (encryptionAlgorithm == null) result = result.appendNullableError("EncryptionAlgorithm")
    if (result != null) {
      result.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(result.toString())
    }
    // These !! operators are reached only after the checks above have passed, so none of them can
    // throw here.
    return Encrypted(
        keyId = keyId!!,
        ciphertextBlob = ciphertextBlob!!,
        encryptionAlgorithm = encryptionAlgorithm!!
    )
  }
}
