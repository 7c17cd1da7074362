/*
 * Offers one function, described by its FunctionSpec, as a tool.
 */
package org.pelterex.connect.lmstudio.action

data class Tool(
    val function: FunctionSpec
)
