/*
 * One chat message of content parts, sender name, refusal and tool calls; every field, role
 * included, is nullable.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.connect.lmstudio.User
import org.pelterex.ai.model.Role

data class Message(
    val role: Role?,
    val content: List<MessageContent>? = null,
    val name: User? = null,
    val refusal: String? = null,
    val tool_calls: List<ToolCall>? = null
)
