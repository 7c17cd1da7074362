/*
 * Refers to a file produced by bash execution; type defaults to "bash_code_execution_output".
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.FileId

data class BashCodeExecutionOutput(val file_id: FileId, val type: String = "bash_code_execution_output")
