/*
 * Carries back the time-to-live setting as the reply to a time-to-live update.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveSpecification

data class UpdateTimeToLiveResponse(
    val timeToLiveSpecification: TimeToLiveSpecification
)
