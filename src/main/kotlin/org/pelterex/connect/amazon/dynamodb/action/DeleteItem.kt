/*
 * Request to delete one item from a table by its key, with an optional condition, name and value
 * maps, and return settings.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.ReturnValues
import org.pelterex.connect.amazon.dynamodb.model.ReturnValuesOnConditionCheckFailure
import org.pelterex.connect.amazon.dynamodb.model.TableName

/**
 * tableName and key are the leading, required parameters, and the rest default to null.
 * expressionAttributeNames maps String keys to AttributeName, and expressionAttributeValues maps
 * String keys to AttributeValue, so both maps are keyed by plain strings while key uses
 * AttributeName.
 */
data class DeleteItem(
    val tableName: TableName,
    val key: Map<AttributeName, AttributeValue>,
    val conditionExpression: String? = null,
    val expressionAttributeNames: Map<String, AttributeName>? = null,
    val expressionAttributeValues: Map<String, AttributeValue>? = null,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null,
    val returnItemCollectionMetrics: ReturnItemCollectionMetrics? = null,
    val returnValues: ReturnValues? = null,
    val returnValuesOnConditionCheckFailure: ReturnValuesOnConditionCheckFailure? = null
)
