/*
 * Sealed choice of where data comes from: inline Base64 with its media type, a file id, or a Uri.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.FileId
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri

sealed class Source {
    data class Base64(val data: Base64Blob, val media_type: MimeType) : Source()

    data class File(val file_id: FileId) : Source()

    data class Url(val url: Uri) : Source()
}
