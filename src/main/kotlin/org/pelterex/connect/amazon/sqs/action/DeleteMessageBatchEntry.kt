/*
 * One message in a batch delete: an id for the entry and its receipt handle.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.connect.amazon.sqs.model.ReceiptHandle
import org.pelterex.connect.amazon.sqs.model.SQSMessageId

data class DeleteMessageBatchEntry(
    val id: SQSMessageId,
    val receiptHandle: ReceiptHandle
)
