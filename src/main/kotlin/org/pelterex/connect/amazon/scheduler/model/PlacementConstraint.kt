/*
 * Two nullable strings, expression and type, with no defaults.
 */
package org.pelterex.connect.amazon.scheduler.model

data class PlacementConstraint(
    val expression: String?,
    val type: String?
)
