/*
 * Citation kinds, each carrying the quoted text and a location. Document citations give char,
 * block or page ranges with an optional title and file id; search-result citations point to a
 * result index, source and block range; web citations carry a URL and an encrypted index.
 * KotshiCitationJsonAdapter maps each subtype to its type label.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.FileId
import org.pelterex.core.Uri

sealed class Citation {
    data class CharLocation(
        val cited_text: String,
        val document_index: Int,
        val start_char_index: Int,
        val end_char_index: Int,
        val document_title: String? = null,
        val file_id: FileId? = null
    ) : Citation()

    data class ContentBlockLocation(
        val cited_text: String,
        val document_index: Int,
        val start_block_index: Int,
        val end_block_index: Int,
        val document_title: String? = null,
        val file_id: FileId? = null
    ) : Citation()

    data class PageLocation(
        val cited_text: String,
        val document_index: Int,
        val start_page_number: Int,
        val end_page_number: Int,
        val document_title: String? = null,
        val file_id: FileId? = null
    ) : Citation()

    /**
     * Located by search_result_index and a source Uri, not by document_index, unlike the three
     * document-based kinds.
     */
    data class SearchResultLocation(
        val cited_text: String,
        val search_result_index: Int,
        val source: Uri,
        val start_block_index: Int,
        val end_block_index: Int,
        val title: String? = null
    ) : Citation()

    /**
     * The encrypted_index string is carried through unchanged, and this is the only kind without a
     * numeric range.
     */
    data class WebSearchResultLocation(
        val cited_text: String,
        val encrypted_index: String,
        val url: Uri,
        val title: String? = null
    ) : Citation()
}
