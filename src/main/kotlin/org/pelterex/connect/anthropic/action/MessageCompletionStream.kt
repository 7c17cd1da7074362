/*
 * Request body with the same fields and defaults as MessageCompletion: model, messages, max_tokens
 * and stream are required, the two lists default to empty, and all other options default to null.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.MaxTokens
import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.Temperature
import org.pelterex.connect.anthropic.Thinking
import org.pelterex.connect.anthropic.ToolChoice

data class MessageCompletionStream(
    val model: ModelName,
    val messages: List<Message>,
    val max_tokens: MaxTokens,
    val metadata: Metadata? = null,
    val stop_sequences: List<String> = emptyList(),
    val system: List<Content.Text>? = null,
    val temperature: Temperature? = null,
    val tool_choice: ToolChoice? = null,
    val tools: List<Tool> = emptyList(),
    val top_k: Int? = null,
    val top_p: Double? = null,
    val thinking: Thinking? = null,
    val cache_control: CacheControl? = null,
    val output_config: OutputConfig? = null,
    val container: ContainerSpec? = null,
    val inference_geo: InferenceGeo? = null,
    val service_tier: ServiceTier? = null,
    val stream: Boolean
)
