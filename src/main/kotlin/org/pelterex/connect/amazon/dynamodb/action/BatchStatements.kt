/*
 * Holds the required list of StatementResponse entries, with no default.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.StatementResponse

data class BatchStatements(
    val responses: List<StatementResponse>
)
