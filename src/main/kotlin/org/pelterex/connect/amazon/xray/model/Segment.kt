/*
 * One trace segment: its required id and an optional document string.
 */
package org.pelterex.connect.amazon.xray.model

data class Segment(
    val Id: SegmentId,
    val Document: String? = null
)
