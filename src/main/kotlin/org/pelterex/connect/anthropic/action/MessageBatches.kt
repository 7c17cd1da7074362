/*
 * One page of MessageBatch values; has_more defaults to false and both boundary ids to null.
 */
package org.pelterex.connect.anthropic.action

data class MessageBatches(
    val data: List<MessageBatch>,
    val has_more: Boolean = false,
    val first_id: String? = null,
    val last_id: String? = null
)
