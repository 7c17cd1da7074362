/*
 * Token counts for the prompt, the completion and the total, each of which can be null.
 */
package org.pelterex.connect.azure.action

data class Usage(
    val prompt_tokens: Int?,
    val completion_tokens: Int?,
    val total_tokens: Int?
)
