/*
 * A trace by id, with optional duration, limit flag and segments.
 */
package org.pelterex.connect.amazon.xray.model

data class Trace(
    val id: TraceId,
    val duration: Double? = null,
    val limitExceeded: Boolean? = null,
    val segments: List<Segment> = emptyList()
)
