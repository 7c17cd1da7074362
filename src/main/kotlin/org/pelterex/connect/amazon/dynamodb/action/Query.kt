/*
 * Describes a query against a table or one of its indexes. Only tableName is required, and every
 * other field defaults to null, which leaves each omitted option to the receiver.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.IndexName
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.Select
import org.pelterex.connect.amazon.dynamodb.model.TableName

/**
 * exclusiveStartKey has the same Map<AttributeName, AttributeValue> type as
 * QueryResponse.lastEvaluatedKey, so a key from one response can be passed straight into the next
 * Query.
 */
data class Query(
    val tableName: TableName,
    val keyConditionExpression: String? = null,
    val filterExpression: String? = null,
    val projectionExpression: String? = null,
    val expressionAttributeNames: Map<String, AttributeName>? = null,
    val expressionAttributeValues: Map<String, AttributeValue>? = null,
    val indexName: IndexName? = null,
    val select: Select? = null,
    val consistentRead: Boolean? = null,
    val exclusiveStartKey: Map<AttributeName, AttributeValue>? = null,
    val limit: Int? = null,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null,
    val scanIndexForward: Boolean? = null
)
