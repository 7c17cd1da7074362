/*
 * Three optional settings, all null by default, including a string-to-string map.
 */
package org.pelterex.connect.amazon.model

data class OpenXJsonSerDe(
    val caseInsensitive: Boolean? = null,
    val columnToJsonKeyMappings: Map<String, String>? = null,
    val convertDotsInJsonKeysToUnderscores: Boolean? = null
)
