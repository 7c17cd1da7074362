package org.pelterex.connect.openfeature.model

/**
 * One flag's evaluation in a bulk evaluation: its value (a boolean, string, number or object), and
 * why and as which variant it was chosen.
 */
data class EvaluationResult(
    val key: FlagKey,
    val value: Any? = null,
    val reason: String? = null,
    val variant: String? = null,
    val metadata: Map<String, Any>? = null
)
