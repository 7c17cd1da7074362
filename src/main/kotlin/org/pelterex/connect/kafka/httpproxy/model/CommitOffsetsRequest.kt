/*
 * Body wrapper that puts the list of commit offsets under offsets.
 */
package org.pelterex.connect.kafka.httpproxy.model

data class CommitOffsetsRequest(
    val offsets: List<CommitOffset>
)
