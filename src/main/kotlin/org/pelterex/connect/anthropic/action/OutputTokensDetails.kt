/*
 * thinking_tokens defaults to null when it is not given.
 */
package org.pelterex.connect.anthropic.action

data class OutputTokensDetails(val thinking_tokens: Int? = null)
