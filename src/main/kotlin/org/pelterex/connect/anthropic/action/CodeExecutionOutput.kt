/*
 * Refers to a file produced by code execution; type defaults to "code_execution_output".
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.FileId

data class CodeExecutionOutput(val file_id: FileId, val type: String = "code_execution_output")
