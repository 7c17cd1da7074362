/*
 * One statistics sample. Every statistic, the timestamp and the unit are nullable, and
 * extendedStatistics maps a statistic name string to its value.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import java.time.Instant

data class DataPoint(
    val average: Double? = null,
    val extendedStatistics: Map<String, Double>? = null,
    val maximum: Double? = null,
    val minimum: Double? = null,
    val sampleCount: Double? = null,
    val sum: Double? = null,
    val timestamp: Instant? = null,
    val unit: MetricUnit? = null
)
