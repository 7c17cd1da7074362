/*
 * An optional starting table name and an optional limit, both defaulting to null.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TableName

data class ListTables(
    val exclusiveStartTableName: TableName? = null,
    val limit: Int? = null
)
