/*
 * Role, text and tool calls of one choice, all nullable.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.ai.model.Role

data class ChoiceDetail(
    val r: Role?,
    val content: String? = null,
    val tool_calls: List<ToolCall>? = null
)
