/*
 * The success variant of web search content, holding the list of results.
 */
package org.pelterex.connect.anthropic.action

data class WebSearchResults(val results: List<WebSearchResult>) : WebSearchContent
