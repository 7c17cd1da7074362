/*
 * Wraps one Function, naming a single tool by its name.
 */
package org.pelterex.connect.lmstudio.action

data class ToolChoice(
    val function: Function
)
