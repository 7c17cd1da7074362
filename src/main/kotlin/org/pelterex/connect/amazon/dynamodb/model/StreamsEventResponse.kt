/*
 * Returns the stream records that failed, as a list that may be empty but must not be null.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class StreamsEventResponse(
    val batchItemFailures: List<BatchItemFailure>
)
