/*
 * Holds an optional map of item collection key attributes and an optional list of Long size
 * estimates, both defaulting to null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue

data class ItemCollectionMetrics(
    val itemCollectionKey: Map<AttributeName, AttributeValue>? = null,
    val sizeEstimateRangeGB: List<Long>? = null
)
