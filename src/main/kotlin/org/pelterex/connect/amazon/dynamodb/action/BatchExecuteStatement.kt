/*
 * Request that holds a required list of ReqStatement and an optional ReturnConsumedCapacity
 * setting.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ReqStatement
import org.pelterex.connect.amazon.dynamodb.model.ReturnConsumedCapacity

data class BatchExecuteStatement(
    val statements: List<ReqStatement>,
    val returnConsumedCapacity: ReturnConsumedCapacity? = null
)
