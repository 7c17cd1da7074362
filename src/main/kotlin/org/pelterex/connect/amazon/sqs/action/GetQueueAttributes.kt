/*
 * Request for the attributes of the queue at a URL, with an optional list of attribute names.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.core.Uri

data class GetQueueAttributes(
    val queueUrl: Uri,
    val attributes: List<String>? = null
)
