/*
 * Optional input token counts for cache entries, split into the 5m and 1h ephemeral buckets.
 */
package org.pelterex.connect.anthropic.action

data class CacheCreation(val ephemeral_5m_input_tokens: Int? = null, val ephemeral_1h_input_tokens: Int? = null)
