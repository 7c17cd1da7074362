/*
 * A plain prompt completion request. It defaults to temperature 1.0, top_p 1.0, zero penalties and
 * streaming off, and the token limit, seed, stop list and choice count are optional.
 */
package org.pelterex.connect.azure.action

import org.pelterex.ai.model.MaxTokens
import org.pelterex.ai.model.Temperature
import org.pelterex.ai.model.UserPrompt

data class Completion(
    val prompt: UserPrompt,
    val presence_penalty: Double = 0.0,
    val frequency_penalty: Double = 0.0,
    val temperature: Temperature = Temperature.of(1.0),
    val stream: Boolean = false,
    val max_tokens: MaxTokens? = null,
    val seed: Int? = null,
    val stop: List<String>? = null,
    val n: Int? = null,
    val top_p: Double = 1.0
)
