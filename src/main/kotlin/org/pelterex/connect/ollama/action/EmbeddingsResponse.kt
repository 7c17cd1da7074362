/*
 * Holds one embedding vector as a float array.
 */
package org.pelterex.connect.ollama.action

data class EmbeddingsResponse(
    val embedding: FloatArray
)
