/*
 * Names a metric; the namespace and dimension list stay null unless given.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class Metric(
    val metricName: MetricName,
    val namespace: Namespace? = null,
    val dimensions: List<Dimension>? = null
)
