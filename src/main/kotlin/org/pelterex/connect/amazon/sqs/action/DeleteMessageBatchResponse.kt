/*
 * Outcome of a batch delete: the entries that succeeded and, possibly null, those that failed.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.connect.amazon.sqs.model.BatchResultErrorEntry

data class DeleteMessageBatchResponse(
    val failed: List<BatchResultErrorEntry>?,
    val successful: List<DeleteMessageBatchResultEntry>
)
