/*
 * Represents one chat message as a role plus a content list. The companion factories fix the role,
 * and the single-Content overloads wrap their argument in a one-element list.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.Role

data class Message(val role: Role, val content: List<Content>) {

    companion object {
        fun User(content: Content) = Message(Role.user, listOf(content))
        fun User(content: List<Content>) = Message(Role.user, content)
        fun System(content: Content) = Message(Role.system, listOf(content))
        fun System(content: List<Content>) = Message(Role.system, content)
        fun Assistant(content: Content) = Message(Role.assistant, listOf(content))
        fun Assistant(content: List<Content>) = Message(Role.assistant, content)
        fun Tool(content: Content) = Message(Role.tool, listOf(content))
        fun Tool(content: List<Content>) = Message(Role.tool, content)
    }
}
