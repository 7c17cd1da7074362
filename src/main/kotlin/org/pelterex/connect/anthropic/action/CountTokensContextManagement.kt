/*
 * Carries a single input token count, original_input_tokens.
 */
package org.pelterex.connect.anthropic.action

data class CountTokensContextManagement(val original_input_tokens: Int)
