/*
 * Metadata for a stored file. The id, name, MIME type, size in bytes as a Long and creation
 * Instant are required. Downloadable defaults to false and type to "file", while expiry and scope
 * may be null.
 */
package org.pelterex.connect.anthropic.action

import java.time.Instant
import org.pelterex.connect.anthropic.FileId
import org.pelterex.connect.anthropic.FileName
import org.pelterex.connect.model.MimeType

data class FileMetadata(
    val id: FileId,
    val filename: FileName,
    val mime_type: MimeType,
    val size_bytes: Long,
    val created_at: Instant,
    val downloadable: Boolean = false,
    val expires_at: Instant? = null,
    val scope: FileScope? = null,
    val type: String = "file"
)
