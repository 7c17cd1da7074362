/*
 * Items arrive as untyped nested maps while lastEvaluatedKey is typed. count and scannedCount
 * default to 0 rather than null when they are not supplied.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity

data class QueryResponse(
    val items: List<Map<String, Map<String, Any>>>? = null,
    val consumedCapacity: ConsumedCapacity? = null,
    val count: Int = 0,
    val lastEvaluatedKey: Map<AttributeName, AttributeValue>? = null,
    val scannedCount: Int = 0
)
