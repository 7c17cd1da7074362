/*
 * Scope of a file, given as a type string plus an id string.
 */
package org.pelterex.connect.anthropic.action

data class FileScope(val type: String, val id: String)
