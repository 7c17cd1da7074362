/*
 * Changes the provisioned throughput of one named global secondary index.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class GlobalSecondaryIndexUpdate(
    val indexName: IndexName? = null,
    val provisionedThroughput: ProvisionedThroughput? = null
)
