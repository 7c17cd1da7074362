/*
 * Reports a batch put: the failed count, the list of request responses and an optional encryption
 * flag.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.model.RequestResponses

data class BatchResult(
    val failedPutCount: Int,
    val requestResponses: List<RequestResponses>,
    val encrypted: Boolean? = null
)
