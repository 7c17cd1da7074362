/*
 * Holds the length bounds as strings rather than Ints, and both default to null.
 */
package org.pelterex.connect.amazon.cognito.model

data class StringAttributeConstraints(
    val maxLength: String? = null,
    val minLength: String? = null
)
