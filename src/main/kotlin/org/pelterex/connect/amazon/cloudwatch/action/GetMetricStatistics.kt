/*
 * Describes one CloudWatch GetMetricStatistics request as an immutable value: the metric and its
 * namespace, the window from StartTime to EndTime, the Period, and four optional settings that
 * default to null.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import java.time.Instant
import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.PercentileExtendedStatistic
import org.pelterex.connect.amazon.cloudwatch.model.Statistic

/**
 * Passing MetricStatistics::class to CloudWatchAction makes MetricStatistics the result type of
 * this request; callers may leave out Dimensions, ExtendedStatistics, Statistics and Unit.
 */
@PelterexConnectAction
data class GetMetricStatistics(
    val MetricName: MetricName,
    val Namespace: Namespace,
    val StartTime: Instant,
    val EndTime: Instant,
    val Period: Int,
    val Dimensions: List<Dimension>? = null,
    val ExtendedStatistics: List<PercentileExtendedStatistic>? = null,
    val Statistics: List<Statistic>? = null,
    val Unit: MetricUnit? = null
) : CloudWatchAction<MetricStatistics>(MetricStatistics::class)
