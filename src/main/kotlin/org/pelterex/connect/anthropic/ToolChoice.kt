/*
 * How tools may be used: any, auto, one named tool, or none; every form except None carries a
 * parallel-use flag that defaults to false.
 */
package org.pelterex.connect.anthropic

import org.pelterex.ai.model.ToolName

sealed class ToolChoice {
    data class Any(val disable_parallel_tool_use: Boolean = false) : ToolChoice()

    data class Auto(val disable_parallel_tool_use: Boolean = false) : ToolChoice()

    data object None : ToolChoice()

    data class Tool(val name: ToolName, val disable_parallel_tool_use: Boolean = false) : ToolChoice()
}
