/*
 * Response to a message completion. stop_reason and stop_sequence are nullable but have no
 * default, so callers must pass them, even as null. stop_details and container default to null,
 * and type defaults to "message".
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.ResponseId
import org.pelterex.ai.model.Role
import org.pelterex.ai.model.StopReason

data class MessageCompletionResponse(
    val id: ResponseId,
    val role: Role,
    val content: List<Content>,
    val model: ModelName,
    val stop_reason: StopReason?,
    val stop_sequence: String?,
    val usage: Usage,
    val stop_details: RefusalDetails? = null,
    val container: Container? = null,
    val type: String = "message"
)
