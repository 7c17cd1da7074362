package org.pelterex.connect.amazon.sqs.model

/**
 * A message as ReceiveMessage returns it: its id, the handle that deletes it, its body and its
 * system attributes.
 */
data class SQSMessage(
    val messageId: SQSMessageId,
    val receiptHandle: ReceiptHandle,
    val body: String,
    val md5OfBody: String? = null,
    val attributes: Map<String, String>? = null
)
