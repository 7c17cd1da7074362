/*
 * Deletion acknowledgement for a file; type defaults to "file_deleted".
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.FileId

data class DeletedFile(val id: FileId, val type: String = "file_deleted")
