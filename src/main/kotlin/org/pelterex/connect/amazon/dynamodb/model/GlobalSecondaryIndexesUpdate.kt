/*
 * Pairs an index name with a provisioned throughput override for that index.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class GlobalSecondaryIndexesUpdate(
    val indexName: IndexName? = null,
    val provisionedThroughputOverride: ProvisionedThroughputOverride? = null
)
