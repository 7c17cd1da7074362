/*
 * One chat message: a nullable Role, a list of content parts, and an optional name and tool calls.
 */
package org.pelterex.connect.openai.action

import org.pelterex.ai.model.Role
import org.pelterex.connect.openai.User

data class Message(
    val role: Role?,
    val content: List<MessageContent>,
    val name: User? = null,
    val tool_calls: List<ToolCall>? = null
)
