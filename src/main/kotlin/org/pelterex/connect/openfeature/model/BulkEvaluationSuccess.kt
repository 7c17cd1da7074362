/*
 * The reply to a bulk evaluation: one EvaluationResult per flag, plus optional metadata.
 */
package org.pelterex.connect.openfeature.model

data class BulkEvaluationSuccess(
    val flags: List<EvaluationResult>,
    val metadata: Map<String, Any>? = null
)
