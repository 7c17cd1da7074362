/*
 * Overrides only the read capacity units, which stay null when not set.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ProvisionedThroughputOverride(
    val readCapacityUnits: Long? = null
)
