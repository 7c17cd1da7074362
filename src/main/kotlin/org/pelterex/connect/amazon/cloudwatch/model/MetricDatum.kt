/*
 * Describes one metric data point. Only the metric name is required. The value, the values and
 * counts lists, and statisticValues are all optional, and both lists may hold null entries.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import java.time.Instant

data class MetricDatum(
    val metricName: MetricName,
    val counts: List<Double?>? = null,
    val dimensions: List<Dimension>? = null,
    val statisticValues: StatisticSet? = null,
    val storageResolution: Int? = null,
    val timestamp: Instant? = null,
    val unit: MetricUnit? = null,
    val value: Double? = null,
    val values: List<Double?>? = null
)
