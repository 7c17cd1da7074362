/*
 * A function name with its arguments kept as one raw string.
 */
package org.pelterex.connect.lmstudio.action

data class FunctionCall(
    val name: String,
    val arguments: String
)
