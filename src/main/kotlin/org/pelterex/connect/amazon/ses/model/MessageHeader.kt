/*
 * Pairs one email header name with its value.
 */
package org.pelterex.connect.amazon.ses.model

data class MessageHeader(
    val name: String,
    val value: String
)
