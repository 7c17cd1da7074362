/*
 * Holds a required list of GetItemsResponseItem, plus one optional ConsumedCapacity and one
 * optional ItemCollectionMetrics value rather than lists of them.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.GetItemsResponseItem
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics

data class GetItemsResponse(
    val responses: List<GetItemsResponseItem>,
    val consumedCapacity: ConsumedCapacity? = null,
    val itemCollectionMetrics: ItemCollectionMetrics? = null
)
