/*
 * Three optional parts, a raw message, a simple message or a template, all null by default.
 */
package org.pelterex.connect.amazon.ses.model

data class EmailContent(
    val raw: RawMessage? = null,
    val simple: Message? = null,
    val template: Template? = null
)
