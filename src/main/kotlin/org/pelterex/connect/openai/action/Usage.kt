/*
 * Token counts of a call; each of the three may be null.
 */
package org.pelterex.connect.openai.action

data class Usage(
    val prompt_tokens: Int?,
    val completion_tokens: Int?,
    val total_tokens: Int?
)
