/*
 * One Mattermost message attachment: only fallback and text are required, while colour, pretext,
 * author, title, field table, images, footer and action buttons default to null.
 */
package org.pelterex.connect.mattermost.model

import org.pelterex.core.Uri

data class Attachment(
    val fallback: String,
    val color: String? = null,
    val pretext: String? = null,
    val text: String,
    val authorName: String? = null,
    val authorLink: Uri? = null,
    val authorIcon: Uri? = null,
    val title: String? = null,
    val titleLink: Uri? = null,
    val fields: List<AttachmentField>? = null,
    val imageUrl: Uri? = null,
    val thumbUrl: Uri? = null,
    val footer: String? = null,
    val footerIcon: String? = null,
    val actions: List<PostAction>? = null
)
