/*
 * Reports a table's billing mode and when it last switched to pay per request.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.model.Timestamp

data class BillingModeSummary(
    val billingMode: BillingMode? = null,
    val lastUpdateToPayPerRequestDateTime: Timestamp? = null
)
