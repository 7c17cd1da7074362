/*
 * Request that names one metric by its required name and namespace, with optional dimensions,
 * statistic, period and unit that narrow which alarms come back as AlarmsDescribedForMetric.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.PercentileExtendedStatistic
import org.pelterex.connect.amazon.cloudwatch.model.Statistic

/**
 * toRequest sends the simple class name as the action, so this class must keep its name for the
 * call to stay the same.
 */
@PelterexConnectAction
data class DescribeAlarmsForMetric(
    val MetricName: MetricName,
    val Namespace: Namespace,
    val Dimensions: List<Dimension>? = null,
    val ExtendedStatistic: PercentileExtendedStatistic? = null,
    val Period: Int? = null,
    val Statistic: Statistic? = null,
    val Unit: MetricUnit? = null
) : CloudWatchAction<AlarmsDescribedForMetric>(AlarmsDescribedForMetric::class)
