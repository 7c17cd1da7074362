/*
 * Reply data holding unprocessed items keyed by String, a list of consumed capacities and item
 * collection metrics; every field may be null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.ReqWriteItem

data class BatchWriteItems(
    val unprocessedItems: Map<String, ReqWriteItem>? = null,
    val consumedCapacity: List<ConsumedCapacity>? = null,
    val itemCollectionMetrics: ItemCollectionMetrics? = null
)
