/*
 * Reply to queue creation, carrying the new queue's URL.
 */
package org.pelterex.connect.amazon.sqs.action

import org.pelterex.core.Uri

data class CreatedQueue(
    val queueUrl: Uri
)
