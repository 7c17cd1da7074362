/*
 * The same settings as GlobalSecondaryIndex but all optional, used as the create branch of
 * GlobalSecondaryIndexUpdates.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class GlobalSecondaryIndexCreate(
    val indexName: IndexName? = null,
    val keySchema: List<KeySchema>? = null,
    val projection: Projection? = null,
    val provisionedThroughput: ProvisionedThroughput? = null
)
