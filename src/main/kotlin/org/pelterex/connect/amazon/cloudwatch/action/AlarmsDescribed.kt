/*
 * Reply read by DescribeAlarms; both alarm lists may be absent, and NextToken has the same type as
 * the request's field, so it can be passed straight back.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.amazon.cloudwatch.model.CompositeAlarm
import org.pelterex.connect.amazon.cloudwatch.model.MetricAlarm
import org.pelterex.connect.amazon.cloudwatch.model.NextToken

data class AlarmsDescribed(
    val CompositeAlarms: List<CompositeAlarm>? = null,
    val MetricAlarms: List<MetricAlarm>? = null,
    val NextToken: NextToken? = null
)
