/*
 * Table copy settings: the table name is required, while options and column list default to null.
 */
package org.pelterex.connect.amazon.model

data class CopyCommand(
    val dataTableName: String,
    val copyOptions: String? = null,
    val dataTableColumns: String? = null
)
