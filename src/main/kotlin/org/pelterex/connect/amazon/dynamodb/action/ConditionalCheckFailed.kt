/*
 * __type and message must be present, and only the item map may be null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue

data class ConditionalCheckFailed(
    val __type: String,
    val message: String,
    val item: Map<AttributeName, AttributeValue>? = null
)
