package org.pelterex.connect.amazon.ses.model

/**
 * Text of a subject or body part, with its character set.
 */
data class Content(
    val data: String,
    val charset: String? = null
)
