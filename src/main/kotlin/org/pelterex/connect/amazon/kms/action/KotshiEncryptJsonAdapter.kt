/*
 * Converts the Encrypt request between JSON and the model. KeyId and Plaintext are required, while
 * EncryptionAlgorithm, EncryptionContext and GrantTokens map to parameters with defaults. toJson
 * writes all five keys in a fixed order, passing each value to its Moshi adapter. fromJson
 * collects the fields and clears one mask bit per defaulted field it reads, then validates the
 * required ones. It builds the instance through the plain constructor or through Kotlin's
 * reflective default-argument constructor, which is cached in constructorRef.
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
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiEncryptJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Encrypt>("KotshiJsonAdapter(Encrypt)") {
    private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, emptySet(), "KeyId")
  
    private val plaintextAdapter: JsonAdapter<Base64Blob> = 
        moshi.adapter(Base64Blob::class.java, emptySet(), "Plaintext")
  
    private val encryptionAlgorithmAdapter: JsonAdapter<EncryptionAlgorithm> = 
        moshi.adapter(EncryptionAlgorithm::class.java, emptySet(), "EncryptionAlgorithm")
  
    /**
     * Parameterized types let Moshi resolve adapters for String keys, values and elements instead
     * of raw Map and List.
     */
    private val encryptionContextAdapter: JsonAdapter<Map<String, String>?> = 
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "EncryptionContext")
  
    private val grantTokensAdapter: JsonAdapter<List<String>?> = 
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "GrantTokens")
  
    private val options: JsonReader.Options = JsonReader.Options.of("KeyId",
        "Plaintext",
        "EncryptionAlgorithm",
        "EncryptionContext",
        "GrantTokens")
  
    override fun toJson(writer: JsonWriter, value: Encrypt?) {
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
      writer.name("EncryptionContext")
      encryptionContextAdapter.toJson(writer, value.encryptionContext)
      writer.name("GrantTokens")
      grantTokensAdapter.toJson(writer, value.grantTokens)
      writer.endObject()
    }
  
    /**
     * Holds the reflective constructor after its first lookup, so later objects with missing
     * optional keys skip getDeclaredConstructor; concurrent first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Encrypt>? = null
  
    override fun fromJson(reader: JsonReader): Encrypt? {
      if (reader.peek() == JsonReader.Token.NULL) {
        return reader.nextNull<Encrypt>()
      }
  
      var keyId: KMSKeyId? = null
      var plaintext: Base64Blob? = null
      var encryptionAlgorithm: EncryptionAlgorithm? = null
      var encryptionContext: Map<String, String>? = null
      var grantTokens: List<String>? = null
      // A cleared bit marks a defaulted parameter that was present in the JSON
      var mask = 0xffffffff.toInt()
      reader.beginObject()
      while (reader.hasNext()) {
        // selectName returns each key's index in options, so the cases follow that order.
        when (reader.selectName(options)) {
          0 -> keyId = keyIdAdapter.fromJson(reader)
          1 -> plaintext = plaintextAdapter.fromJson(reader)
          2 -> {
            encryptionAlgorithm = encryptionAlgorithmAdapter.fromJson(reader)
            // Bits 2, 3 and 4 match the constructor positions of the three defaulted parameters.
            // Reading a key clears its bit even when the value is JSON null.
            mask = mask and 0xfffffffb.toInt()
          }
          3 -> {
            encryptionContext = encryptionContextAdapter.fromJson(reader)
            mask = mask and 0xfffffff7.toInt()
          }
          4 -> {
            grantTokens = grantTokensAdapter.fromJson(reader)
            mask = mask and 0xffffffef.toInt()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      var result: Encrypt? = null
      var errorBuilder: StringBuilder? = null
      if (keyId == null) {
        errorBuilder = errorBuilder.appendNullableError("KeyId")
      }
      // Both required fields are checked before throwing, so one message can name KeyId and
      // Plaintext together.
      if (plaintext == null) {
        errorBuilder = errorBuilder.appendNullableError("Plaintext")
      }
      result = if (errorBuilder == null) {
        // 0xffffffe3 is all ones with bits 2 to 4 cleared. It is reached only when all three
        // optional keys were read, so every argument is explicit.
        if (mask == 0xffffffe3.toInt()) {
          Encrypt(
          keyId = keyId as KMSKeyId,
          plaintext = plaintext as Base64Blob,
          encryptionAlgorithm = encryptionAlgorithm,
          encryptionContext = encryptionContext,
          grantTokens = grantTokens
          )
        } else {
          val localConstructorRef = constructorRef
          val constructor = localConstructorRef
          if (constructor == null) {
            // Example: JSON with only KeyId, Plaintext and EncryptionContext leaves the mask at
            // 0xfffffff7. Bits 2 and 4 stay set, so Kotlin substitutes the defaults for
            // encryptionAlgorithm and grantTokens instead of the null locals passed in those
            // positions.
            val newConstructor =
            Encrypt::class.java.getDeclaredConstructor(KMSKeyId::class.java, Base64Blob::class.java, EncryptionAlgorithm::class.java, Map::class.java, List::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
            this.constructorRef = newConstructor
            newConstructor.newInstance(keyId as KMSKeyId, plaintext as Base64Blob, encryptionAlgorithm, encryptionContext, grantTokens, mask, null)
          } else {
            constructor.newInstance(keyId as KMSKeyId, plaintext as Base64Blob, encryptionAlgorithm, encryptionContext, grantTokens, mask, null)
          }
        }
      } else {
        // The path follows the names of the missing fields, so the error points at the object that
        // lacked them.
        errorBuilder.append(" (at path ").append(reader.path).append(')')
        throw JsonDataException(errorBuilder.toString())
      }
  
      return result
    }
  }
