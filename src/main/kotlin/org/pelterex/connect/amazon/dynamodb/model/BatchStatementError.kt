/*
 * Gives the error code and message for one failed statement in a batch.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class BatchStatementError(
    val code: ErrorCode? = null,
    val message: String? = null
)
