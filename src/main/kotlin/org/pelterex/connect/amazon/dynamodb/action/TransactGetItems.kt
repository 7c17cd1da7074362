/*
 * A transactional read whose list of get items is required; capacity reporting is optional and
 * defaults to null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.TransactGetItem

data class TransactGetItems(
    val transactItems: List<TransactGetItem>,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null
)
