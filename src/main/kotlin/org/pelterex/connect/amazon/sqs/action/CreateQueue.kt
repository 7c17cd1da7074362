/*
 * Request to create a named queue, with optional tags and attributes.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.connect.amazon.sqs.model.QueueName

data class CreateQueue(
    val queueName: QueueName,
    val tags: Map<String, String>? = null,
    val attributes: Map<String, String>? = null
)
