/*
 * One tool call: its id, type, FunctionCall and optional index.
 */
package org.pelterex.connect.openai.action

data class ToolCall(
    val id: String,
    val type: String,
    val function: FunctionCall,
    val index: Int? = null
)
