/*
 * Holds an email's body, subject and optional extra headers and attachments.
 */
package org.pelterex.connect.amazon.ses.model

data class Message(
    val body: Body,
    val subject: Content,
    val headers: List<MessageHeader>? = null,
    val attachments: List<Attachment>? = null
)
