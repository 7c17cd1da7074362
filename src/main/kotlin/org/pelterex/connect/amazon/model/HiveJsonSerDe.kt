/*
 * Optional list of timestamp format strings, null when none are given.
 */
package org.pelterex.connect.amazon.model

data class HiveJsonSerDe(
    val timestampFormats: List<String>? = null
)
