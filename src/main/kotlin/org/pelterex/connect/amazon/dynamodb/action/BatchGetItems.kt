/*
 * Reply data in which responses maps a String key to a list of items, each an AttributeName to
 * AttributeValue map; the unprocessed keys and the capacity list are also optional.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue
import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReqGetItem

data class BatchGetItems(
    val responses: Map<String, List<Map<AttributeName, AttributeValue>>>? = null,
    val unprocessedKeys: Map<String, ReqGetItem>? = null,
    val consumedCapacity: List<ConsumedCapacity>? = null
)
