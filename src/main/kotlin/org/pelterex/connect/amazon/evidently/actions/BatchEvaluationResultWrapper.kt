/*
 * Wraps the list of evaluation results returned by a batch call.
 */
package org.pelterex.connect.amazon.evidently.actions

data class BatchEvaluationResultWrapper(
    val results: List<BatchEvaluateFeatureResult>
)
