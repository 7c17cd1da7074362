/*
 * Holds items as untyped nested maps whose innermost values are non-null Any.
 */
package org.pelterex.connect.amazon.dynamodb.action

data class ExecutedStatement(
    val items: List<Map<String, Map<String, Any>>>
)
