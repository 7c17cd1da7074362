/*
 * One returned item as raw maps from attribute name to its type-tagged value.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class GetItemsResponseItem(
    val Item: Map<String, Map<String, Any>>? = null
)
