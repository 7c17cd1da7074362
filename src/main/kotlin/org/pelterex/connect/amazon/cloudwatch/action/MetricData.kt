/*
 * Pairs two required lists, messages and metric data results, with a NextToken that defaults to
 * null.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import org.pelterex.connect.amazon.cloudwatch.model.MessageData
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataResult
import org.pelterex.connect.amazon.cloudwatch.model.NextToken

data class MetricData(
    val messages: List<MessageData>,
    val metricDataResults: List<MetricDataResult>,
    val nextToken: NextToken? = null
)
