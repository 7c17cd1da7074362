/*
 * Converts EncryptionAlgorithm values to and from JSON strings for Moshi, mapping each of the
 * three constants to its exact name. toJson writes that name, or a JSON null for a null value.
 * fromJson matches the incoming string against a prebuilt Options table, whose positions 0 to 2
 * line up with its when branches.
 */
package org.pelterex.connect.amazon.kms.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiEncryptionAlgorithmJsonAdapter : NamedJsonAdapter<EncryptionAlgorithm>("KotshiJsonAdapter(EncryptionAlgorithm)")
 {
    /**
     * The order here must match the numbered branches in fromJson; reordering one without the
     * other silently swaps algorithms.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SYMMETRIC_DEFAULT", "RSAES_OAEP_SHA_1", "RSAES_OAEP_SHA_256")

    override fun toJson(writer: JsonWriter, value: EncryptionAlgorithm?) {
        when (value) {
            null -> writer.nullValue()
            EncryptionAlgorithm.SYMMETRIC_DEFAULT ->writer.value("SYMMETRIC_DEFAULT")
            EncryptionAlgorithm.RSAES_OAEP_SHA_1 ->writer.value("RSAES_OAEP_SHA_1")
            EncryptionAlgorithm.RSAES_OAEP_SHA_256 ->writer.value("RSAES_OAEP_SHA_256")
        }
    }

    override fun fromJson(reader: JsonReader): EncryptionAlgorithm? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<EncryptionAlgorithm>()
        } else {
            // On no match selectString returns -1 without consuming the token, so nextString in
            // the error still reads the unmatched value.
            when (reader.selectString(options)) {
                0 -> EncryptionAlgorithm.SYMMETRIC_DEFAULT
                1 -> EncryptionAlgorithm.RSAES_OAEP_SHA_1
                2 -> EncryptionAlgorithm.RSAES_OAEP_SHA_256
                else -> throw JsonDataException("Expected one of [SYMMETRIC_DEFAULT, RSAES_OAEP_SHA_1, RSAES_OAEP_SHA_256] but was ${reader.nextString()} at path ${reader.path}")
            }
        }
    }
}
