/*
 * One float vector together with its position index in the reply.
 */
package org.pelterex.connect.lmstudio.action

data class Embedding(
    val embedding: FloatArray,
    val index: Int
)
