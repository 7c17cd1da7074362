/*
 * One list of file metadata, with an optional next_page string.
 */
package org.pelterex.connect.anthropic.action

data class Files(val data: List<FileMetadata>, val next_page: String? = null)
