/*
 * A typed content part carrying text, an image URL or neither.
 */
package org.pelterex.connect.lmstudio.action

data class MessageContent(
    val type: ContentType,
    val text: String? = null,
    val image_url: ImageUrl? = null
)
