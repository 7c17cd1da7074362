/*
 * A tool declaration made of a type string and its function spec.
 */
package org.pelterex.connect.azure.action

data class Tool(
    val type: String,
    val function: FunctionSpec
)
