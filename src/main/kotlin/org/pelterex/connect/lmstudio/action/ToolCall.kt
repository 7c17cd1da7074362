/*
 * A requested call to a function, with id, type and an optional index.
 */
package org.pelterex.connect.lmstudio.action

data class ToolCall(
    val id: String,
    val type: String,
    val function: FunctionCall,
    val index: Int? = null
)
