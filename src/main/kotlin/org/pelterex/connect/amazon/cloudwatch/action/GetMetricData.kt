/*
 * Request for metric data with a required query list and time window, plus an optional paging
 * token and other settings that default to null; the reply is read as MetricData.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import java.time.Instant
import org.pelterex.connect.PelterexConnectAction
import org.pelterex.connect.amazon.cloudwatch.CloudWatchAction
import org.pelterex.connect.amazon.cloudwatch.model.LabelOptions
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataQuery
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import org.pelterex.connect.amazon.cloudwatch.model.ScanBy

/**
 * toRequest uses this class's simple name as the action name, so a rename changes the request.
 */
@PelterexConnectAction
data class GetMetricData(
    val MetricDataQueries: List<MetricDataQuery>,
    val StartTime: Instant,
    val EndTime: Instant,
    val NextToken: NextToken? = null,
    val ScanBy: ScanBy? = null,
    val MaxDataPoints: Int? = null,
    val LabelOptions: LabelOptions? = null
) : CloudWatchAction<MetricData>(MetricData::class)
