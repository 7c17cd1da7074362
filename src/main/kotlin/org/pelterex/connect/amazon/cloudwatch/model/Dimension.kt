/*
 * A name/value pair with both parts required, unlike DimensionFilter, where value is optional.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class Dimension(
    val name: String,
    val value: String
)
