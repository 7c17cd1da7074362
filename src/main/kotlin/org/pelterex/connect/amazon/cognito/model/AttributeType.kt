/*
 * A named user attribute whose value may be absent.
 */
package org.pelterex.connect.amazon.cognito.model

data class AttributeType(
    val name: String,
    val value: String? = null
)
