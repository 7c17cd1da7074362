/*
 * Request naming one model, with an optional stream flag.
 */
package org.pelterex.connect.ollama.action

import org.pelterex.ai.model.ModelName

data class PullModel(
    val name: ModelName,
    val stream: Boolean? = null
)
