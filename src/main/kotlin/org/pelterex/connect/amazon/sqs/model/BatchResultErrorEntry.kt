package org.pelterex.connect.amazon.sqs.model

/**
 * One entry of a batch that failed: its id, its error code, and whether the sender was at fault.
 */
data class BatchResultErrorEntry(
    val id: SQSMessageId,
    val code: String,
    val senderFault: Boolean,
    val message: String? = null
)
