/*
 * Batch request counts; each one defaults to 0, so any count left out reads as zero.
 */
package org.pelterex.connect.anthropic.action

data class RequestCounts(
    val processing: Int = 0,
    val succeeded: Int = 0,
    val errored: Int = 0,
    val canceled: Int = 0,
    val expired: Int = 0
)
