/*
 * One web search hit: its URL plus an optional title, page age and encrypted content.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.core.Uri

data class WebSearchResult(
    val url: Uri,
    val title: String? = null,
    val page_age: String? = null,
    val encrypted_content: String? = null,
    val type: String = "web_search_result"
)
