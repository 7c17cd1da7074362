/*
 * Single-value enum that the metric alarm adapter reads into MetricAlarm.evaluationState.
 */
package org.pelterex.connect.amazon.cloudwatch.model

enum class EvaluationState {
    PARTIAL_DATA
}
