/*
 * Two nullable strings, field and type, with no defaults.
 */
package org.pelterex.connect.amazon.scheduler.model

data class PlacementStrategy(
    val field: String?,
    val type: String?
)
