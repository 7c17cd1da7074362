/*
 * Holds a local secondary index to create: its name, key schema and projection, all required.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class LocalSecondaryIndex(
    val indexName: IndexName,
    val keySchema: List<KeySchema>,
    val projection: Projection
)
