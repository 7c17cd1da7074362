/*
 * Request that maps each TableName to one ReqGetItem; requestItems is required and the capacity
 * setting is optional.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ReqGetItem
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity
import org.pelterex.connect.amazon.dynamodb.model.TableName

data class BatchGetItem(
    val requestItems: Map<TableName, ReqGetItem>,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null
)
