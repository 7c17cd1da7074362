/*
 * A required provider name with nullable base and weight integers that have no defaults.
 */
package org.pelterex.connect.amazon.scheduler.model

data class CapacityProviderStrategyItem(
    val capacityProvider: String,
    val base: Int?,
    val weight: Int?
)
