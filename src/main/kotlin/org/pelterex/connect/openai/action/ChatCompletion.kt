/*
 * Carries a chat completion request, each property named as its JSON key; only model and messages
 * must be given, and the rest default to null or to a fixed value such as temperature 1.0.
 */
package org.pelterex.connect.openai.action

import org.pelterex.ai.model.ModelName
import org.pelterex.connect.openai.TokenId
import org.pelterex.connect.openai.User

data class ChatCompletion(
    val model: ModelName,
    val messages: List<Message>,
    val max_tokens: Int? = null,
    val temperature: Double = 1.0,
    val top_p: Double = 1.0,
    val n: Int = 1,
    val stop: Any? = null,
    val presence_penalty: Double = 0.0,
    val frequency_penalty: Double = 0.0,
    val logit_bias: Map<TokenId, Double>? = null,
    val user: User? = null,
    val stream: Boolean = false,
    val response_format: ResponseFormat? = null,
    val tools: List<Tool>? = null,
    val tool_choice: Any? = null,
    val parallel_tool_calls: Boolean? = null
)
