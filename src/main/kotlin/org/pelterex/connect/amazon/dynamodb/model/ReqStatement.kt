/*
 * Carries one statement with optional bound parameters and a consistent-read flag.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ReqStatement(
    val statement: String,
    val consistentRead: Boolean? = null,
    val parameters: List<AttributeValue>? = null
)
