/*
 * A transactional write with a required transactItems list. The client request token and both
 * reporting options default to null, and nothing checks the size of the list.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.ReturnItemCollectionMetrics
import org.pelterex.connect.amazon.dynamodb.model.TransactWriteItem

data class TransactWriteItems(
    val transactItems: List<TransactWriteItem>,
    val clientRequestToken: String? = null,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null,
    val returnItemCollectionMetrics: ReturnItemCollectionMetrics? = null
)
