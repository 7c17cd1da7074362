/*
 * Holds one key entry of a key set; only e, kid and n are required.
 */
package org.pelterex.connect.amazon.cognito.model

data class Jwk(
    val e: String,
    val kid: String,
    val n: String,
    val alg: String = "",
    val kty: String = "",
    val use: String = ""
)
