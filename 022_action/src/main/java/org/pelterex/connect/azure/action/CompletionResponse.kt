package org.pelterex.connect.azure.action

import org.pelterex.ai.model.ModelName
import org.pelterex.connect.model.Timestamp

data class CompletionResponse(
    val id: String,
    val created: Timestamp,
    val model: ModelName,
    val choices: List<Choice>,
    val usage: Usage
)
