/*
 * Request to delete one message from a queue by its receipt handle, with optional expiry.
 */
package org.pelterex.connect.amazon.sqs.action

import java.time.ZonedDateTime
import org.pelterex.connect.amazon.sqs.model.ReceiptHandle
import org.pelterex.core.Uri

data class DeleteMessage(
    val queueUrl: Uri,
    val receiptHandle: ReceiptHandle,
    val expires: ZonedDateTime? = null
)
