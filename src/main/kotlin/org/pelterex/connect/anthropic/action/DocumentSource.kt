/*
 * Where a document's content comes from: inline base64 data or plain text, each with a MIME type,
 * a list of text blocks, an uploaded file id, or a URL.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.FileId
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri

sealed class DocumentSource {
    data class Base64(val data: Base64Blob, val media_type: MimeType) : DocumentSource()

    data class Blocks(val content: List<Content.Text>) : DocumentSource()

    data class File(val file_id: FileId) : DocumentSource()

    data class Text(val data: String, val media_type: MimeType) : DocumentSource()

    data class Url(val url: Uri) : DocumentSource()
}
