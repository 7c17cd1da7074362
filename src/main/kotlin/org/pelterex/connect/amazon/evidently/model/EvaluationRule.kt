/*
 * Names an evaluation rule and its type, both required plain strings.
 */
package org.pelterex.connect.amazon.evidently.model

data class EvaluationRule(
    val type: String,
    val name: String
)
