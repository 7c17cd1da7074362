/*
 * Type given to CloudWatchAction by ListMetrics: the metric list, an optional NextToken and
 * optional owning account strings.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.amazon.cloudwatch.model.Metric
import org.pelterex.connect.amazon.cloudwatch.model.NextToken

data class Metrics(
    val Metrics: List<Metric>,
    val NextToken: NextToken? = null,
    val OwningAccounts: List<String>? = null
)
