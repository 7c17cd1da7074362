/*
 * Wraps one required TimeToLiveDescription and has no optional fields.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TimeToLiveDescription

data class TimeToLiveDescriptionResponse(
    val timeToLiveDescription: TimeToLiveDescription
)
