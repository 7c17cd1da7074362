/*
 * Request to delete several messages from one queue in one call.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.core.Uri

data class DeleteMessageBatch(
    val queueUrl: Uri,
    val entries: List<DeleteMessageBatchEntry>
)
