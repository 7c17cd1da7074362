/*
 * A function identified by name alone; ToolChoice holds one.
 */
package org.pelterex.connect.lmstudio.action

data class Function(
    val name: String
)
