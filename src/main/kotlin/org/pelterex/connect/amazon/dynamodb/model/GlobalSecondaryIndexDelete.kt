/*
 * Names the global secondary index to drop in a GlobalSecondaryIndexUpdates entry.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class GlobalSecondaryIndexDelete(
    val indexName: IndexName? = null
)
