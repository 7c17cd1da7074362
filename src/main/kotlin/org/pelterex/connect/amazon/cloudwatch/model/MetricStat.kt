/*
 * Combines a required metric and stat string with an optional period and unit.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class MetricStat(
    val metric: Metric,
    val stat: String,
    val period: Int? = null,
    val unit: MetricUnit? = null
)
