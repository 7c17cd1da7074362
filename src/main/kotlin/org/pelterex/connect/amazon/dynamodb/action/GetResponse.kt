/*
 * Both fields are nullable, and item is an untyped map from String to String-to-Any maps.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ConsumedCapacity

data class GetResponse(
    val item: Map<String, Map<String, Any>>? = null,
    val consumedCapacity: ConsumedCapacity? = null
)
