package org.pelterex.connect.mattermost.model

/**
 * One field of an attachment's table: short fields stand side by side.
 */
data class AttachmentField(
    val title: String,
    val value: String,
    val short: Boolean? = null
)
