/*
 * Sealed set of text editor code execution results. Created needs is_file_update and Failed needs
 * an error_code. Every Replaced field is nullable with a null default, while Viewed requires
 * content and file_type and defaults its three line counts to null.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.ErrorCode

sealed class TextEditorCodeExecutionContent {
    data class Created(val is_file_update: Boolean) : TextEditorCodeExecutionContent()

    data class Failed(val error_code: ErrorCode, val error_message: String? = null) : TextEditorCodeExecutionContent()

    data class Replaced(
        val lines: List<String>? = null,
        val new_lines: Int? = null,
        val new_start: Int? = null,
        val old_lines: Int? = null,
        val old_start: Int? = null
    ) : TextEditorCodeExecutionContent()

    data class Viewed(
        val content: String,
        val file_type: String,
        val num_lines: Int? = null,
        val start_line: Int? = null,
        val total_lines: Int? = null
    ) : TextEditorCodeExecutionContent()
}
