/*
 * Carries one statement's table name, error and raw item; item is empty when Item is null.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class StatementResponse(
    val TableName: TableName? = null,
    val Error: BatchStatementError? = null,
    internal val Item: Map<String, Map<String, Any?>?>? = null
) {
    val item = Item?.toItem() ?: mapOf()
}
