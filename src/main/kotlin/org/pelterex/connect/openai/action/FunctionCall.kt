/*
 * A function named by a tool call, with its arguments kept as one string.
 */
package org.pelterex.connect.openai.action

data class FunctionCall(
    val name: String,
    val arguments: String
)
