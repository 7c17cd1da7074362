/*
 * Names one batch item that failed by its identifier, which is required.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class BatchItemFailure(
    val itemIdentifier: String
)
