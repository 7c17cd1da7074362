/*
 * Wraps the list of available models under data.
 */
package org.pelterex.connect.lmstudio.action

data class Models(
    val data: List<Model>
)
