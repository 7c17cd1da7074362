/*
 * A chat completion request in which the model and messages are required. Sampling defaults to
 * temperature 1.0, top_p 1.0 and seed 0, the penalties default to zero, and streaming is off;
 * tool_choice is typed Any.
 */
package org.pelterex.connect.azure.action

import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.Temperature
import org.pelterex.connect.azure.User

data class ChatCompletion(
    val model: ModelName,
    val messages: List<Message>,
    val max_tokens: Int? = null,
    val temperature: Temperature = Temperature.of(1.0),
    val top_p: Double = 1.0,
    val seed: Int = 0,
    val stop: List<String>? = null,
    val presence_penalty: Double = 0.0,
    val frequency_penalty: Double = 0.0,
    val user: User? = null,
    val stream: Boolean = false,
    val response_format: ResponseFormat? = null,
    val tools: List<Tool>? = null,
    val tool_choice: Any? = null,
    val n: Int? = null
)
