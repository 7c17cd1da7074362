/*
 * Wraps a required list of ServiceSummary entries with a NextToken that defaults to null.
 */
package org.pelterex.connect.amazon.apprunner.action

import org.pelterex.connect.amazon.apprunner.model.NextToken

data class ServiceSummaryList(
    val serviceSummaryList: List<ServiceSummary>,
    val nextToken: NextToken? = null
)
