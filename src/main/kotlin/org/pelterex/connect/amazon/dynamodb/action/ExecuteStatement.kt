/*
 * Holds a required statement string with optional parameters, a consistentRead flag and a
 * nextToken.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.AttributeValue

data class ExecuteStatement(
    val statement: String,
    val parameters: List<AttributeValue>? = null,
    val consistentRead: Boolean? = null,
    val nextToken: String? = null
)
