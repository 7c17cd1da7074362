/*
 * Holds the bounds as strings rather than numbers, so no parsing happens here, and both are
 * optional.
 */
package org.pelterex.connect.amazon.cognito.model

data class NumberAttributeConstraints(
    val maxValue: String? = null,
    val minValue: String? = null
)
