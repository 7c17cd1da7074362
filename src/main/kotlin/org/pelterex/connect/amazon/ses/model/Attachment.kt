package org.pelterex.connect.amazon.ses.model

import org.pelterex.connect.model.Base64Blob

/**
 * A file attached to a message, its content base64 in the JSON.
 */
data class Attachment(
    val fileName: String,
    val rawContent: Base64Blob,
    val contentType: String? = null
)
