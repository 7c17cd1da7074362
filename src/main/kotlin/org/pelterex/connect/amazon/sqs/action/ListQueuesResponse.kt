/*
 * One page of queue URLs, with a token for the next page when present.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.core.Uri

data class ListQueuesResponse(
    val nextToken: String? = null,
    val queueUrls: List<Uri>
)
