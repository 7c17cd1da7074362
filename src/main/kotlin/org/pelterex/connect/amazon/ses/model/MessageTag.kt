/*
 * Pairs a tag name with its value, both required strings.
 */
package org.pelterex.connect.amazon.ses.model

data class MessageTag(
    val name: String,
    val value: String
)
