/*
 * Queue URL and receipt handle that identify one message to delete.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.connect.amazon.sqs.model.ReceiptHandle
import org.pelterex.core.Uri

data class DeleteMessageData(
    val queueUrl: Uri,
    val receiptHandle: ReceiptHandle
)
