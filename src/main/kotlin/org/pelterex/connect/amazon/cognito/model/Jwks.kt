/*
 * Wraps the list of Jwk entries that make up one key set.
 */
package org.pelterex.connect.amazon.cognito.model

data class Jwks(
    val keys: List<Jwk>
)
