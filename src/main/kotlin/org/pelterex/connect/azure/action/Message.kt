/*
 * A chat message with its role, its content parts (which may be null), an optional name and
 * optional tool calls.
 */
package org.pelterex.connect.azure.action

import org.pelterex.ai.model.Role
import org.pelterex.connect.azure.User

data class Message(
    val role: Role,
    val content: List<MessageContent>?,
    val name: User? = null,
    val tool_calls: List<ToolCall>? = null
)
