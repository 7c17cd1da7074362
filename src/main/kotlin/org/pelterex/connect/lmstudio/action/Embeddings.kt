/*
 * Embedding reply: the vectors, the model that produced them and token usage.
 */
package org.pelterex.connect.lmstudio.action

import org.pelterex.ai.model.ModelName

data class Embeddings(
    val data: List<Embedding>,
    val model: ModelName,
    val usage: Usage
)
