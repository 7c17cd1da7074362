/*
 * One part of a message's content: its type and optional text.
 */
package org.pelterex.connect.openai.action

data class MessageContent(
    val type: String,
    val text: String? = null
)
