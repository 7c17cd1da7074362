/*
 * Reply type read by DescribeAlarmsForMetric; its alarm list is required.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.amazon.cloudwatch.model.MetricAlarm

data class AlarmsDescribedForMetric(
    val MetricAlarms: List<MetricAlarm>
)
