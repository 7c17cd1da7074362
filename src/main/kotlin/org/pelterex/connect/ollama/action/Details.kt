/*
 * Model build facts as strings; parent model and family list are optional.
 */
package org.pelterex.connect.ollama.action

data class Details(
    val format: String,
    val parameter_size: String,
    val quantization_level: String,
    val family: String,
    val parent_model: String? = null,
    val families: List<String>? = null
)
