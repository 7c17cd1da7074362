/*
 * Reads one item by table and key, optionally limited by a projection expression.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class Get(
    val tableName: TableName,
    val key: Map<AttributeName, AttributeValue>,
    val projectionExpression: String? = null,
    val expressionAttributeNames: Map<String, AttributeName>? = null
)
