package org.pelterex.connect.anthropic.action

/**
 * The content of a web search tool result: the results found, or the error.
 */
sealed interface WebSearchContent
