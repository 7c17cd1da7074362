/*
 * The error variant of web search content, carrying an error code.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.ErrorCode

data class WebSearchFailed(val error_code: ErrorCode, val type: String = "web_search_tool_result_error") : WebSearchContent
