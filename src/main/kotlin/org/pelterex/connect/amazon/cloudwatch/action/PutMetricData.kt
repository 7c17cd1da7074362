/*
 * Request carrying metric values for one required namespace. The values go either as plain
 * MetricDatum items or grouped under an Entity through EntityMetricData. Both lists and
 * strictEntityValidation default to null, and nothing here requires either list to be set.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.EntityMetricData
import org.pelterex.connect.amazon.cloudwatch.model.MetricDatum
import org.pelterex.connect.amazon.cloudwatch.model.Namespace

@PelterexConnectAction
data class PutMetricData(
    val namespace: Namespace,
    val entityMetricData: List<EntityMetricData>? = null,
    val metricData: List<MetricDatum>? = null,
    val strictEntityValidation: Boolean? = null
) : CloudWatchAction<Unit>(Unit::class)
