/*
 * Groups MetricDatum items under an optional Entity, as used by PutMetricData.entityMetricData.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class EntityMetricData(
    val entity: Entity? = null,
    val metricData: List<MetricDatum>? = null
)
