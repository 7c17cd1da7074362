/*
 * Holds four required doubles; the Kotshi adapter rejects JSON that lacks any of them.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class StatisticSet(
    val sampleCount: Double,
    val sum: Double,
    val minimum: Double,
    val maximum: Double
)
