/*
 * Token counts of a call, split into input, cache creation, cache reads and output, each optional.
 */
package org.pelterex.connect.anthropic.action

data class Usage(
    val input_tokens: Int? = null,
    val cache_creation_input_tokens: Int? = null,
    val cache_read_input_tokens: Int? = null,
    val output_tokens: Int? = null
)
