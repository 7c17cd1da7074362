/*
 * Describes the configuration and state of one metric alarm. Every field is nullable and defaults
 * to null, so MetricAlarm() is valid and callers fill in only what they have.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import java.time.Instant
import org.pelterex.connect.amazon.core.model.ARN

/**
 * The single-metric fields and the metrics query list may both be set at once. The class enforces
 * no choice between them, nor between statistic and extendedStatistic. The timestamp fields are
 * java.time Instant values.
 */
data class MetricAlarm(
    val alarmName: AlarmName? = null,
    val alarmArn: ARN? = null,
    val alarmDescription: String? = null,
    val alarmConfigurationUpdatedTimestamp: Instant? = null,
    val actionsEnabled: Boolean? = null,
    val okActions: List<ARN>? = null,
    val alarmActions: List<ARN>? = null,
    val insufficientDataActions: List<ARN>? = null,
    val stateValue: AlarmState? = null,
    val stateReason: String? = null,
    val stateReasonData: String? = null,
    val stateUpdatedTimestamp: Instant? = null,
    val metricName: MetricName? = null,
    val namespace: Namespace? = null,
    val statistic: Statistic? = null,
    val extendedStatistic: ExtendedStatistic? = null,
    val dimensions: List<Dimension>? = null,
    val period: Int? = null,
    val unit: MetricUnit? = null,
    val evaluationPeriods: Int? = null,
    val datapointsToAlarm: Int? = null,
    val threshold: Double? = null,
    val comparisonOperator: ComparisonOperator? = null,
    val treatMissingData: TreatMissingData? = null,
    val evaluateLowSampleCountPercentile: EvaluateLowSampleCountPercentile? = null,
    val metrics: List<MetricDataQuery>? = null,
    val thresholdMetricId: String? = null,
    val evaluationState: EvaluationState? = null,
    val stateTransitionedTimestamp: Instant? = null
)
