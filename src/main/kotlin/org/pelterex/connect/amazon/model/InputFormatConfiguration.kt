/*
 * Wraps an optional deserializer setting that defaults to null.
 */
package org.pelterex.connect.amazon.model

data class InputFormatConfiguration(
    val deserializer: Deserializer? = null
)
