/*
 * Declares a callable function: name, optional untyped parameters and an optional description.
 */
package org.pelterex.connect.lmstudio.action

data class FunctionSpec(
    val name: String,
    val parameters: Any? = null,
    val description: String? = null
)
