/*
 * Result of a bash execution block: either output with optional stdout, stderr, return code and
 * produced files, or a failure holding only an ErrorCode.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.ErrorCode

sealed class BashCodeExecutionContent {
    data class Executed(
        val stdout: String? = null,
        val stderr: String? = null,
        val return_code: Int? = null,
        val content: List<BashCodeExecutionOutput> = emptyList()
    ) : BashCodeExecutionContent()

    data class Failed(val error_code: ErrorCode) : BashCodeExecutionContent()
}
