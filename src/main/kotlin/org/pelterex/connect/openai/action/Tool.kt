/*
 * A tool offered to the model: a type string and a FunctionSpec.
 */
package org.pelterex.connect.openai.action

data class Tool(
    val type: String,
    val function: FunctionSpec
)
