/*
 * Request for listing metrics in which every filter, the paging token and the account options are
 * nullable and default to null, so ListMetrics() with no arguments builds. CloudWatchAction is
 * given Metrics both as its type argument and as its class.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.DimensionFilter
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import org.pelterex.connect.amazon.cloudwatch.model.RecentlyActive

/**
 * Property names repeat their type names. NextToken here has the same type as the NextToken field
 * of a Metrics reply.
 */
@PelterexConnectAction
data class ListMetrics(
    val Dimensions: List<DimensionFilter>? = null,
    val IncludeLinkedAccounts: Boolean? = null,
    val MetricName: MetricName? = null,
    val Namespace: Namespace? = null,
    val NextToken: NextToken? = null,
    val OwningAccount: String? = null,
    val RecentlyActive: RecentlyActive? = null
) : CloudWatchAction<Metrics>(Metrics::class)
