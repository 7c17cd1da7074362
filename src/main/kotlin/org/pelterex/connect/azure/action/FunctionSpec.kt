/*
 * Declares a function by name, with optional untyped parameters and an optional description.
 */
package org.pelterex.connect.azure.action

data class FunctionSpec(
    val name: String,
    val parameters: Any? = null,
    val description: String? = null
)
