/*
 * Request that maps each TableName to a list of ReqWriteItem, so several writes can target one
 * table; the two return settings are optional.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ReqWriteItem
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.TableName

data class BatchWriteItem(
    val requestItems: Map<TableName, List<ReqWriteItem>>,
    val returnItemCollectionMetrics: ReturnItemCollectionMetrics? = null,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null
)
