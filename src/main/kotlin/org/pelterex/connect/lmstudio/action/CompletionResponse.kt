/*
 * Reply to a chat completion: its id, creation time in whole epoch seconds, model, choices, object
 * type and optional token usage.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.connect.lmstudio.CompletionId
import org.pelterex.connect.lmstudio.ObjectType
import org.pelterex.ai.model.ModelName
import org.pelterex.connect.model.Timestamp

data class CompletionResponse(
    val id: CompletionId,
    val created: Timestamp,
    val model: ModelName,
    val choices: List<Choice>,
    val objectType: ObjectType,
    val usage: Usage? = null
)
