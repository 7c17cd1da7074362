/*
 * Holds a required list of ParameterizedStatement and an optional clientRequestToken.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.ParameterizedStatement

data class ExecuteTransaction(
    val transactStatements: List<ParameterizedStatement>,
    val clientRequestToken: String? = null
)
