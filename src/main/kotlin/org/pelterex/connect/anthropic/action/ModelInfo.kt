/*
 * Describes one model. id, display_name and created_at are required, the token limits and
 * capabilities default to null, and type defaults to "model".
 */
package org.pelterex.connect.anthropic.action

import java.time.Instant
import org.pelterex.ai.model.ModelName

data class ModelInfo(
    val id: ModelName,
    val display_name: String,
    val created_at: Instant,
    val max_input_tokens: Int? = null,
    val max_tokens: Int? = null,
    val capabilities: ModelCapabilities? = null,
    val type: String = "model"
)
