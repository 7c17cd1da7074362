/*
 * Asks about one table's time to live; the table is given by its required TableName.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TableName

data class DescribeTimeToLive(
    val tableName: TableName
)
