/*
 * Holds an optional Int limit and an optional String marker, both null by default.
 */
package org.pelterex.connect.amazon.kms.action

data class ListKeys(
    val limit: Int? = null,
    val marker: String? = null
)
