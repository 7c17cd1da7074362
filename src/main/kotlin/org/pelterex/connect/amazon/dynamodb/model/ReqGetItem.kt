/*
 * Requests items by their key maps, with an optional projection expression, its name placeholders
 * and a consistent-read flag.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ReqGetItem(
    val keys: List<Map<AttributeName, AttributeValue>>,
    val projectionExpression: String? = null,
    val expressionAttributeNames: Map<String, AttributeName>? = null,
    val consistentRead: Boolean? = null
)
