/*
 * Request to delete the queue at a URL, with optional expiry.
 */
package org.pelterex.connect.amazon.sqs.action

import java.time.ZonedDateTime
import org.pelterex.core.Uri

data class DeleteQueue(
    val queueUrl: Uri,
    val expires: ZonedDateTime? = null
)
