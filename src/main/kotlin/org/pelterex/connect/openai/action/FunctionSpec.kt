/*
 * Declares a callable function: its name, a parameters map and an optional description.
 */
package org.pelterex.connect.openai.action

data class FunctionSpec(
    val name: String,
    val parameters: Map<String, Any>,
    val description: String? = null
)
