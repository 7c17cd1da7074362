/*
 * Holds a list of stream summaries, empty by default, and an optional nextToken string.
 */
package org.pelterex.connect.amazon.iot.action

data class Streams(
    val streams: List<StreamSummary> = emptyList(),
    val nextToken: String? = null
)
