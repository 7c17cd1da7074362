/*
 * Completion reply with model, Instant creation time, nullable response text and a done flag;
 * context tokens, eval counts and durations are optional Longs.
 */
package org.pelterex.connect.ollama.action

import java.time.Instant
import org.pelterex.ai.model.ModelName

data class CompletionResponse(
    val model: ModelName,
    val created_at: Instant,
    val response: String?,
    val done: Boolean,
    val context: List<Long>? = null,
    val total_duration: Long? = null,
    val load_duration: Long? = null,
    val prompt_eval_count: Long? = null,
    val prompt_eval_duration: Long? = null,
    val eval_count: Long? = null,
    val eval_duration: Long? = null
)
