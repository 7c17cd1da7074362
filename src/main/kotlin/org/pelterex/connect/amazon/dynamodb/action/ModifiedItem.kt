/*
 * Attributes are held as untyped nested string-keyed maps rather than AttributeValue, so callers
 * must read their inner shape themselves; every field defaults to null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ItemCollectionMetrics

data class ModifiedItem(
    val attributes: Map<String, Map<String, Any>>? = null,
    val consumedCapacity: ConsumedCapacity? = null,
    val itemCollectionMetrics: ItemCollectionMetrics? = null
)
