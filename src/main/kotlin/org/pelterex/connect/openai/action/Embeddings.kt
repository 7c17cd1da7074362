/*
 * An embeddings reply: the vectors, the model name and the Usage counts.
 */
package org.pelterex.connect.openai.action

import org.pelterex.ai.model.ModelName

data class Embeddings(
    val data: List<Embedding>,
    val model: ModelName,
    val usage: Usage
)
