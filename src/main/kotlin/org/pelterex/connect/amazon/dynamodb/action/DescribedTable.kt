/*
 * Wraps a required TableDescription in its single field, table.
 */
package org.pelterex.connect.amazon.dynamodb.action

import org.pelterex.connect.amazon.dynamodb.model.TableDescription

data class DescribedTable(
    val table: TableDescription
)
