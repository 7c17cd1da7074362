/*
 * Wraps the list of models, each carrying its Details.
 */
package org.pelterex.connect.ollama.action

data class ModelList(
    val models: List<Model>
)
