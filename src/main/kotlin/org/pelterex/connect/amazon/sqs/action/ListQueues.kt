/*
 * Request to list queues, with optional page size, token and name prefix.
 */
package org.pelterex.connect.amazon.sqs.action

data class ListQueues(
    val maxResults: Int? = null,
    val nextToken: String? = null,
    val queueNamePrefix: String? = null
)
