package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.model.AttributeName
import org.pelterex.connect.amazon.model.AttributeValue

/**
 * Both fields default to null, so a response without metrics, or with only some of them, still
 * builds.
 */
data class ItemCollectionMetrics(
    val ItemCollectionKey: Map<AttributeName, AttributeValue>? = null,
    val SizeEstimateRangeGB: List<Long>? = null
)
