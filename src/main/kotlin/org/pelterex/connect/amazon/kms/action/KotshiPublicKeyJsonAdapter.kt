/*
 * Converts PublicKey to and from a JSON object of six fields, passing each field's value to a
 * Moshi adapter obtained once in the constructor. fromJson reads names in any order and skips
 * unknown ones. It then requires KeyId, KeySpec, KeyUsage and PublicKey to be present and
 * non-null, reporting every missing one in a single JsonDataException. The two algorithm lists are
 * optional: a bit mask records whether they appeared, and when either did not, the object is built
 * through PublicKey's default-argument constructor, found by reflection and cached in
 * defaultConstructor.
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
import org.pelterex.connect.amazon.kms.model.CustomerMasterKeySpec
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.amazon.kms.model.KeyUsage
import org.pelterex.connect.amazon.kms.model.SigningAlgorithm
import org.pelterex.connect.model.Base64Blob
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiPublicKeyJsonAdapter(moshi: Moshi) : NamedJsonAdapter<PublicKey>("KotshiJsonAdapter(PublicKey)") {
    private val keyIdAdapter: JsonAdapter<KMSKeyId> = moshi.adapter(KMSKeyId::class.java, setOf(), "KeyId")

    private val keySpecAdapter: JsonAdapter<CustomerMasterKeySpec> = moshi.adapter(CustomerMasterKeySpec::class.java, setOf(), "KeySpec")

    private val keyUsageAdapter: JsonAdapter<KeyUsage> = moshi.adapter(KeyUsage::class.java, setOf(), "KeyUsage")

    private val publicKeyAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, setOf(), "PublicKey")

    private val encryptionAlgorithmsAdapter: JsonAdapter<List<EncryptionAlgorithm>> = moshi.adapter(Types.newParameterizedType(List::class.java, EncryptionAlgorithm::class.java), setOf(), "EncryptionAlgorithms")

    private val signingAlgorithmsAdapter: JsonAdapter<List<SigningAlgorithm>> = moshi.adapter(Types.newParameterizedType(List::class.java, SigningAlgorithm::class.java), setOf(), "SigningAlgorithms")

    /**
     * The indices 0 to 5 returned by selectName follow this order and drive the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("KeyId", "KeySpec", "KeyUsage", "PublicKey", "EncryptionAlgorithms", "SigningAlgorithms")

    @Volatile
    private var defaultConstructor: Constructor<PublicKey>? = null

    override fun toJson(writer: JsonWriter, value: PublicKey?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("KeyId")
        keyIdAdapter.toJson(writer, value.keyId)
        writer.name("KeySpec")
        keySpecAdapter.toJson(writer, value.keySpec)
        writer.name("KeyUsage")
        keyUsageAdapter.toJson(writer, value.keyUsage)
        writer.name("PublicKey")
        publicKeyAdapter.toJson(writer, value.publicKey)
        writer.name("EncryptionAlgorithms")
        encryptionAlgorithmsAdapter.toJson(writer, value.encryptionAlgorithms)
        writer.name("SigningAlgorithms")
        signingAlgorithmsAdapter.toJson(writer, value.signingAlgorithms)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PublicKey? {
        if (reader.peek() === JsonReader.Token.NULL) {
            // nextNull consumes the null token and returns null, so a JSON null maps to a null
            // PublicKey rather than to an error.
            return reader.nextNull()
        }
        var mask = -1
        var keyId: KMSKeyId? = null
        var keySpec: CustomerMasterKeySpec? = null
        var keyUsage: KeyUsage? = null
        var publicKey: Base64Blob? = null
        var encryptionAlgorithms: List<EncryptionAlgorithm>? = null
        var signingAlgorithms: List<SigningAlgorithm>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> keyId = keyIdAdapter.fromJson(reader)
                1 -> keySpec = keySpecAdapter.fromJson(reader)
                2 -> keyUsage = keyUsageAdapter.fromJson(reader)
                3 -> publicKey = publicKeyAdapter.fromJson(reader)
                4 -> {
                    encryptionAlgorithms = encryptionAlgorithmsAdapter.fromJson(reader)
                    // Only EncryptionAlgorithms (bit 4) and SigningAlgorithms (bit 5) clear bits;
                    // the four required fields keep theirs because they are checked separately
                    // after the loop.
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    signingAlgorithms = signingAlgorithmsAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing or null required field is appended in check order. An object lacking both
        // KeyId and KeyUsage therefore produces one error naming both, followed by the path.
        var error: StringBuilder? = null
        if (keyId == null) {
            error = error.appendNullableError("KeyId")
        }
        if (keySpec == null) {
            error = error.appendNullableError("KeySpec")
        }
        if (keyUsage == null) {
            error = error.appendNullableError("KeyUsage")
        }
        if (publicKey == null) {
            error = error.appendNullableError("PublicKey")
        }
        if (error != null) {
            error.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(error.toString())
        }
        var result: PublicKey? = null
        // -1 with bits 4 and 5 cleared is -49, meaning both lists were read, possibly as null.
        // Reading only EncryptionAlgorithms leaves -17, whose set bit 5 makes signingAlgorithms
        // take its default.
        if (mask == -49) {
            // All parameters present
            @Suppress("UNCHECKED_CAST")
            result = PublicKey(
                    keyId = keyId as KMSKeyId,
                    keySpec = keySpec as CustomerMasterKeySpec,
                    keyUsage = keyUsage as KeyUsage,
                    publicKey = publicKey as Base64Blob,
                    encryptionAlgorithms = encryptionAlgorithms,
                    signingAlgorithms = signingAlgorithms
            )
        } else {
            // The parameter types must list PublicKey's six constructor parameters in order,
            // followed by the int mask and DefaultConstructorMarker. If the class changes, this
            // lookup throws NoSuchMethodException on the first read that needs defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = defaultConstructor ?: PublicKey::class.java.getDeclaredConstructor(KMSKeyId::class.java, CustomerMasterKeySpec::class.java, KeyUsage::class.java, Base64Blob::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { defaultConstructor = it }
            // The trailing null fills the DefaultConstructorMarker parameter, which exists only to
            // give the synthetic constructor a distinct signature.
            result = localConstructor.newInstance(
                    keyId,
                    keySpec,
                    keyUsage,
                    publicKey,
                    encryptionAlgorithms,
                    signingAlgorithms,
                    mask,
                    null
            )
        }
        return result
    }

}
