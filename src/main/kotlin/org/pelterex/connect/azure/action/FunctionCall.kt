/*
 * A function call made of the function's name and its arguments as a single string.
 */
package org.pelterex.connect.azure.action

data class FunctionCall(
    val name: String,
    val arguments: String
)
