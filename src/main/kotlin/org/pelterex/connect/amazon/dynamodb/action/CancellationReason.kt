/*
 * Holds an optional code, message and item, where the item is an AttributeName to AttributeValue
 * map.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue

data class CancellationReason(
    val code: String? = null,
    val item: Map<AttributeName, AttributeValue>? = null,
    val message: String? = null
)
