/*
 * A required datapoints list plus a label that defaults to null.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.amazon.cloudwatch.model.DataPoint

data class MetricStatistics(
    val datapoints: List<DataPoint>,
    val label: String? = null
)
