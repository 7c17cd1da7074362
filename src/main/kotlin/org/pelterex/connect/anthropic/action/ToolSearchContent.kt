/*
 * The outcome of a tool search is either a failure, with an error code and an optional message, or
 * the tool references found, which are empty by default.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.ErrorCode

sealed class ToolSearchContent {
    data class Failed(val error_code: ErrorCode, val error_message: String? = null) : ToolSearchContent()

    data class Found(val tool_references: List<ToolReference> = emptyList()) : ToolSearchContent()
}
