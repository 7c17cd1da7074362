/*
 * Pairs a statement string with the attribute values bound to it, which may be absent.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ParameterizedStatement(
    val statement: String,
    val parameters: List<AttributeValue>? = null
)
