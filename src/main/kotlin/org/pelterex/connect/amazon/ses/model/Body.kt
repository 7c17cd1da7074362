package org.pelterex.connect.amazon.ses.model

/**
 * A message body: its plain-text part, its HTML part, or both.
 */
data class Body(
    val text: Content? = null,
    val html: Content? = null
)
