/*
 * Required table names plus an optional table name from which to continue listing.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TableName

data class TableList(
    val tableNames: List<TableName>,
    val lastEvaluatedTableName: TableName? = null
)
