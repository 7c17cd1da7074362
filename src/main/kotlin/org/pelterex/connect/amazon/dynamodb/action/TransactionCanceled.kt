/*
 * Error body with three required fields: the type, the message, and a list of CancellationReason.
 */
package org.pelterex.connect.amazon.dynamodb.action

data class TransactionCanceled(
    val __type: String,
    val message: String,
    val cancellationReasons: List<CancellationReason>
)
