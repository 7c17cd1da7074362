/*
 * A required dimension name with an optional value that defaults to null; ListMetrics takes a list
 * of these.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class DimensionFilter(
    val name: String,
    val value: String? = null
)
