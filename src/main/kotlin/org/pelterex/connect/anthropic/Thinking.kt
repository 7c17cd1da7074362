/*
 * Thinking mode: adaptive with optional display, enabled with a token budget, or disabled.
 */
package org.pelterex.connect.anthropic

sealed class Thinking {
    data class Adaptive(val display: ThinkingDisplay? = null) : Thinking()

    data object Disabled : Thinking()

    data class Enabled(val budget_tokens: Int, val display: ThinkingDisplay? = null) : Thinking()
}
