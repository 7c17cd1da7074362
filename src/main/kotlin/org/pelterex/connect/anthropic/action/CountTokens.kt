/*
 * Token-count request: model and messages are required, tools default to an empty list, and the
 * system text, tool choice, thinking, output config and cache control may be null.
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.ModelName
import org.pelterex.connect.anthropic.Thinking
import org.pelterex.connect.anthropic.ToolChoice

data class CountTokens(
    val model: ModelName,
    val messages: List<Message>,
    val system: List<Content.Text>? = null,
    val tools: List<Tool> = emptyList(),
    val tool_choice: ToolChoice? = null,
    val thinking: Thinking? = null,
    val output_config: OutputConfig? = null,
    val cache_control: CacheControl? = null
)
