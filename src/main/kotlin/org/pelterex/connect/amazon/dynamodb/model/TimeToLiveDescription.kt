/*
 * Reports a table's time-to-live status and the attribute it uses, both optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class TimeToLiveDescription(
    val timeToLiveStatus: TimeToLiveStatus? = null,
    val attributeName: AttributeName? = null
)
