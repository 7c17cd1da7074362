/*
 * Describes one data query. Only id is required; expression, metricStat, period and the other
 * settings default to null.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class MetricDataQuery(
    val id: String,
    val accountId: String? = null,
    val expression: String? = null,
    val label: String? = null,
    val metricStat: MetricStat? = null,
    val period: Int? = null,
    val returnData: Boolean? = null
)
