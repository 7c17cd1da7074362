/*
 * A reply holding a list of Model entries in data.
 */
package org.pelterex.connect.openai.action

data class Models(
    val data: List<Model>
)
