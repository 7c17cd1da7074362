/*
 * Holds responses as nested maps whose innermost values are Any?, so nulls are allowed.
 */
package org.pelterex.connect.amazon.dynamodb.action

data class ExecutedTransaction(
    val responses: List<Map<String, Map<String, Any?>>>
)
