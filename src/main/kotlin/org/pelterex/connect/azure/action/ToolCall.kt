/*
 * One tool call, with its id, its type and the function it calls.
 */
package org.pelterex.connect.azure.action

data class ToolCall(
    val id: String,
    val type: String,
    val function: FunctionCall
)
