/*
 * Deletion acknowledgement for a batch; type defaults to "message_batch_deleted".
 */
package org.pelterex.connect.anthropic.action

import org.pelterex.connect.anthropic.MessageBatchId

data class DeletedMessageBatch(val id: MessageBatchId, val type: String = "message_batch_deleted")
