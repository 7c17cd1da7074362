/*
 * The context map sent with a flag evaluation, keyed by string.
 */
package org.pelterex.connect.openfeature.model

data class EvaluationContext(
    val context: Map<String, Any>
)
