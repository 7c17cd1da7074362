/*
 * Names by id one batch entry that was deleted successfully.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.connect.amazon.sqs.model.SQSMessageId

data class DeleteMessageBatchResultEntry(
    val id: SQSMessageId
)
