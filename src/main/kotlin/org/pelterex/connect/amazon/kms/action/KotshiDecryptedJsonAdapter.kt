/*
 * Converts the Decrypted result between JSON and the model, passing each of its three fields to a
 * Moshi adapter for that field's type. toJson writes KeyId, Plaintext and EncryptionAlgorithm in
 * that order. fromJson accepts them in any order and ignores unknown keys, then rejects the object
 * unless all three were found with non-null values.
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
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiDecryptedJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Decrypted>("KotshiJsonAdapter(Decrypted)") {
    private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KeyId")
  
    private val plaintextAdapter: JsonAdapter<Base64Blob> = 
        moshi.adapter(Base64Blob::class.java, emptySet(), "Plaintext")
  
    private val encryptionAlgorithmAdapter: JsonAdapter<EncryptionAlgorithm> = 
        moshi.adapter(EncryptionAlgorithm::class.java, emptySet(), "EncryptionAlgorithm")
  
    /**
     * The index order here sets the numbers selectName returns below: 0 for KeyId, 1 for
     * Plaintext, 2 for EncryptionAlgorithm.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("KeyId", "Plaintext", "EncryptionAlgorithm")
  
    override fun toJson(writer: JsonWriter, value: Decrypted?) {
      if (value == null) {
        writer.nullValue()
        return
      }
      writer.beginObject()
      writer.name("KeyId")
      keyIdAdapter.toJson(writer, value.keyId)
      writer.name("Plaintext")
      plaintextAdapter.toJson(writer, value.plaintext)
      writer.name("EncryptionAlgorithm")
      encryptionAlgorithmAdapter.toJson(writer, value.encryptionAlgorithm)
      writer.endObject()
    }
  
    override fun fromJson(reader: JsonReader): Decrypted? {
      // A JSON null yields a null Decrypted rather than an error.
      if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull<Decrypted>()
      }
  
      var keyId: KMSKeyId? = null
      var plaintext: Base64Blob? = null
      var encryptionAlgorithm: EncryptionAlgorithm? = null
  
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> keyId = keyIdAdapter.fromJson(reader)
          1 -> plaintext = plaintextAdapter.fromJson(reader)
          2 -> encryptionAlgorithm = encryptionAlgorithmAdapter.fromJson(reader)
          -1 -> {
            // An unrecognised key returns -1, and both its name and value must be consumed so the
            // loop stays aligned with the next key.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      var result: Decrypted? = null
      var errorBuilder: StringBuilder? = null
      // An absent key and a key given as JSON null are treated alike. Each missing name is
      // appended so one exception reports all of them; for example, {"KeyId":"k"} fails naming
      // both Plaintext and EncryptionAlgorithm.
      if (keyId == null) {
        errorBuilder = errorBuilder.appendNullableError("KeyId")
      }
      if (plaintext == null) {
        errorBuilder = errorBuilder.appendNullableError("Plaintext")
      }
      if (encryptionAlgorithm == null) {
        errorBuilder = errorBuilder.appendNullableError("EncryptionAlgorithm")
      }
      result = if (errorBuilder == null) {
        Decrypted(
        keyId = keyId as KMSKeyId,
        plaintext = plaintext as Base64Blob,
        encryptionAlgorithm = encryptionAlgorithm as EncryptionAlgorithm
        )
      } else {
        // reader.path places the failed object within the whole document.
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
  
      return result
    }
  }
