/*
 * Holds a type and a value, both plain strings that may be null.
 */
package org.pelterex.connect.amazon.apprunner.action

data class SourceCodeVersion(
    val type: String?,
    val value: String?
)
