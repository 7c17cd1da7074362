/*
 * Holds an optional timezone string, which is null when not given.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class LabelOptions(
    val timezone: String? = null
)
