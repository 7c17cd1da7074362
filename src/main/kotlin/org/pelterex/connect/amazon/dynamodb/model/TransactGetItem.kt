/*
 * Wraps one transactional read as an untyped, required, string-keyed Get map.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class TransactGetItem(
    val Get: Map<String, Any>
)
