package org.pelterex.connect.amazon.dynamodb.model

/**
 * Defines a global secondary index: name, key schema and projection are required, while throughput
 * is optional.
 */
data class GlobalSecondaryIndex(
    val indexName: IndexName,
    val keySchema: List<KeySchema>,
    val projection: Projection,
    val provisionedThroughput: ProvisionedThroughput? = null
)
