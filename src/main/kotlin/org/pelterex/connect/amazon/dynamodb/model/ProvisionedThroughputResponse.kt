/*
 * Reports current read and write capacity, when it was last raised or lowered and how many
 * decreases occurred today; every field is optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.model.Timestamp

data class ProvisionedThroughputResponse(
    val lastDecreaseDateTime: Timestamp? = null,
    val lastIncreaseDateTime: Timestamp? = null,
    val numberOfDecreasesToday: Long? = null,
    val readCapacityUnits: Long? = null,
    val writeCapacityUnits: Long? = null
)
