/*
 * Holds an input token count with optional context management details.
 */
package org.pelterex.connect.anthropic.action

data class TokenCount(val input_tokens: Int, val context_management: CountTokensContextManagement? = null)
