/*
 * Reads KMS replies into their types through a ConnectMoshi that joins the KMS factory with the
 * amazon core factory. KeyList is read as a page, and its items and token() expose the entries and
 * the marker for the next page. The other cases check how the service's PascalCase keys map onto
 * fields, and that a missing list or an unknown algorithm name throws JsonDataException.
 */
package org.pelterex.connect.amazon.kms

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.connect.ConnectMoshi
import org.pelterex.connect.amazon.core.KotshiAmazonCoreJsonAdapterFactory
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.AwsAccount
import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.kms.action.Decrypted
import org.pelterex.connect.amazon.kms.action.Encrypted
import org.pelterex.connect.amazon.kms.action.KeyDescription
import org.pelterex.connect.amazon.kms.action.KeyList
import org.pelterex.connect.amazon.kms.action.Signed
import org.pelterex.connect.amazon.kms.model.CustomerMasterKeySpec
import org.pelterex.connect.amazon.kms.model.EncryptionAlgorithm
import org.pelterex.connect.amazon.kms.model.KeyEntry
import org.pelterex.connect.amazon.kms.model.KeyMetadata
import org.pelterex.connect.amazon.kms.model.KeyUsage
import org.pelterex.connect.amazon.kms.model.SigningAlgorithm
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.Timestamp

class KMSJsonTest {
    private val json = ConnectMoshi(KotshiKMSJsonAdapterFactory, KotshiAmazonCoreJsonAdapterFactory)
    /**
     * The key id shared by the describe, encrypt, decrypt and sign replies, which all carry KeyId
     * 1234abcd.
     */
    private val key = KMSKeyId.of("1234abcd")

    @Test
    fun `a list keys reply pages by its next marker`() {
        // Keys maps to items and NextMarker maps to the value that token() returns.
        val page = json.asA(
            """{"Keys":[{"KeyId":"k1","KeyArn":"arn:aws:kms:eu-west-1:1:key/k1"},{"KeyId":"k2","KeyArn":"arn:aws:kms:eu-west-1:1:key/k2"}],"NextMarker":"m2"}""",
            KeyList::class
        )
        assertEquals(
            listOf(
                KeyEntry(KMSKeyId.of("k1"), ARN.of("arn:aws:kms:eu-west-1:1:key/k1")),
                KeyEntry(KMSKeyId.of("k2"), ARN.of("arn:aws:kms:eu-west-1:1:key/k2"))
            ), page.items
        )
        // token() returns the NextMarker text unchanged, here m2.
        assertEquals("m2", page.token())
        // A reply without NextMarker reads with an empty items list and a null token().
        val last = json.asA("""{"Keys":[]}""", KeyList::class)
        assertEquals(emptyList<KeyEntry>(), last.items)
        assertNull(last.token())
    }

    @Test
    fun `a describe key reply reads`() {
        // CreationDate arrives as a fractional number of seconds, 1.499288695918E9, and the
        // expected value is Timestamp.of(1499288695), so the fraction is dropped on read. KeySpec
        // and KeyUsage are value types built with of, while EncryptionAlgorithms holds enum
        // constants.
        assertEquals(
            KeyDescription(
                KeyMetadata(
                    key, AwsAccount.of("111122223333"), ARN.of("arn:aws:kms:eu-west-1:111122223333:key/1234abcd"),
                    creationDate = Timestamp.of(1499288695), enabled = true,
                    encryptionAlgorithms = listOf(EncryptionAlgorithm.SYMMETRIC_DEFAULT), keySpec = CustomerMasterKeySpec.of("SYMMETRIC_DEFAULT"),
                    keyManager = "CUSTOMER", keyState = "Enabled", keyUsage = KeyUsage.of("ENCRYPT_DECRYPT"), multiRegion = false
                )
            ),
            json.asA(
                """{"KeyMetadata":{"AWSAccountId":"111122223333","Arn":"arn:aws:kms:eu-west-1:111122223333:key/1234abcd",""" +
                    """"CreationDate":1.499288695918E9,"Enabled":true,"EncryptionAlgorithms":["SYMMETRIC_DEFAULT"],"KeyId":"1234abcd",""" +
                    """"KeyManager":"CUSTOMER","KeySpec":"SYMMETRIC_DEFAULT","KeyState":"Enabled","KeyUsage":"ENCRYPT_DECRYPT","MultiRegion":false}}""",
                KeyDescription::class
            )
        )
    }

    @Test
    fun `encrypt, decrypt and sign replies read`() {
        // The base64 text in CiphertextBlob is the same text passed to Base64Blob.of here.
        assertEquals(
            Encrypted(key, Base64Blob.of("Y2lwaGVy"), EncryptionAlgorithm.SYMMETRIC_DEFAULT),
            json.asA("""{"KeyId":"1234abcd","CiphertextBlob":"Y2lwaGVy","EncryptionAlgorithm":"SYMMETRIC_DEFAULT"}""", Encrypted::class)
        )
        // EncryptionAlgorithm is an enum, so RSAES_OAEP_SHA_256 has to match a constant name
        // exactly; SigningAlgorithm below is a value type built with of instead.
        assertEquals(
            Decrypted(key, Base64Blob.of("cGxhaW4="), EncryptionAlgorithm.RSAES_OAEP_SHA_256),
            json.asA("""{"KeyId":"1234abcd","Plaintext":"cGxhaW4=","EncryptionAlgorithm":"RSAES_OAEP_SHA_256"}""", Decrypted::class)
        )
        assertEquals(
            Signed(key, Base64Blob.of("c2ln"), SigningAlgorithm.of("ECDSA_SHA_256")),
            json.asA("""{"KeyId":"1234abcd","Signature":"c2ln","SigningAlgorithm":"ECDSA_SHA_256"}""", Signed::class)
        )
    }

    @Test
    fun `a body without a required field or with an unknown algorithm is refused`() {
        // Keys is required: a body holding just NextMarker is refused.
        assertThrows<JsonDataException> { json.asA("""{"NextMarker":"m2"}""", KeyList::class) }
        // An algorithm name that matches no enum constant throws rather than reading as null.
        assertThrows<JsonDataException> {
            json.asA("""{"KeyId":"1234abcd","Plaintext":"cGxhaW4=","EncryptionAlgorithm":"ROT13"}""", Decrypted::class)
        }
    }
}
