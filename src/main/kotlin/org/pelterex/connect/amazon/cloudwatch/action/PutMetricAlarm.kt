/*
 * Metric alarm request in which AlarmName, ComparisonOperator and EvaluationPeriods are required.
 * Every other field is nullable and defaults to null, including the single-metric fields
 * (MetricName, Namespace, Statistic, Dimensions), the Metrics query list and Threshold.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.EvaluateLowSampleCountPercentile
import org.pelterex.connect.amazon.cloudwatch.model.ExtendedStatistic
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataQuery
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.Statistic
import org.pelterex.connect.amazon.cloudwatch.model.TreatMissingData
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag

/**
 * The supertype is written with kotlin.Unit because this class has a constructor parameter called
 * Unit, of type MetricUnit. That parameter is in scope in the supertype call, so a bare
 * Unit::class there would not name the Unit type. No combination of fields is checked here, so
 * single-metric fields and Metrics can both be set.
 */
@PelterexConnectAction
data class PutMetricAlarm(
    val AlarmName: AlarmName,
    val ComparisonOperator: ComparisonOperator,
    val EvaluationPeriods: Int,
    val ActionsEnabled: Boolean? = null,
    val AlarmActions: List<ARN>? = null,
    val AlarmDescription: String? = null,
    val DatapointsToAlarm: Int? = null,
    val Dimensions: List<Dimension>? = null,
    val EvaluateLowSampleCountPercentile: EvaluateLowSampleCountPercentile? = null,
    val ExtendedStatistic: ExtendedStatistic? = null,
    val InsufficientDataActions: List<ARN>? = null,
    val MetricName: MetricName? = null,
    val Metrics: List<MetricDataQuery>? = null,
    val Namespace: Namespace? = null,
    val OKActions: List<ARN>? = null,
    val Period: Int? = null,
    val Statistic: Statistic? = null,
    val Tags: List<Tag>? = null,
    val Threshold: Double? = null,
    val ThresholdMetricId: String? = null,
    val TreatMissingData: TreatMissingData? = null,
    val Unit: MetricUnit? = null
) : CloudWatchAction<kotlin.Unit>(kotlin.Unit::class)
