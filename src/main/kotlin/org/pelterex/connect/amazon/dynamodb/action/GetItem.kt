/*
 * Request to read one item from a table by its key, with optional projection and consistency
 * settings.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.TableName

/**
 * Only tableName and key are required; the projection, the name map, consistency and the capacity
 * setting default to null.
 */
data class GetItem(
    val tableName: TableName,
    val key: Map<AttributeName, AttributeValue>,
    val projectionExpression: String? = null,
    val expressionAttributeNames: Map<String, AttributeName>? = null,
    val consistentRead: Boolean? = null,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null
)
