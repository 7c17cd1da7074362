/*
 * Asks a model to embed one user prompt, with optional keep_alive and model options.
 */
package org.pelterex.connect.ollama.action

import org.pelterex.ai.model.ModelName
import org.pelterex.ai.model.UserPrompt

data class CreateEmbeddings(
    val model: ModelName,
    val prompt: UserPrompt,
    val keep_alive: String? = null,
    val options: ModelOptions? = null
)
