/*
 * Describes a scan of a table or index, with only tableName required. The remaining filter, paging
 * and segment settings default to null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.IndexName
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.Select
import org.pelterex.connect.amazon.dynamodb.model.TableName

/**
 * segment and totalSegments are independent nullable Ints here; nothing ties them together or
 * keeps segment below totalSegments.
 */
data class Scan(
    val tableName: TableName,
    val filterExpression: String? = null,
    val projectionExpression: String? = null,
    val expressionAttributeNames: Map<String, AttributeName>? = null,
    val expressionAttributeValues: Map<String, AttributeValue>? = null,
    val exclusiveStartKey: Map<AttributeName, AttributeValue>? = null,
    val indexName: IndexName? = null,
    val limit: Int? = null,
    val consistentRead: Boolean? = null,
    val segment: Int? = null,
    val select: Select? = null,
    val totalSegments: Int? = null,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null
)
