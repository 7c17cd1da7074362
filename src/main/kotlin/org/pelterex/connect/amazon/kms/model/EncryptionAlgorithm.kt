/*
 * Lists the three encryption algorithm names this model can hold.
 */
package org.pelterex.connect.amazon.kms.model

enum class EncryptionAlgorithm {
    SYMMETRIC_DEFAULT, RSAES_OAEP_SHA_1, RSAES_OAEP_SHA_256
}
