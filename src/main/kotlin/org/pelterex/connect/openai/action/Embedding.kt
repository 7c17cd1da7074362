/*
 * One embedding: its vector of floats and its index in the reply.
 */
package org.pelterex.connect.openai.action

data class Embedding(
    val embedding: List<Float>,
    val index: Int
)
