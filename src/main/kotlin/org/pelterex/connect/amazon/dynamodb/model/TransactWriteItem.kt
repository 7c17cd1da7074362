/*
 * Holds one transactional write as untyped maps for a condition check, delete, put or update, each
 * optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class TransactWriteItem(
    val ConditionCheck: Map<String, Any>? = null,
    val Delete: Map<String, Any>? = null,
    val Put: Map<String, Any>? = null,
    val Update: Map<String, Any>? = null
)
