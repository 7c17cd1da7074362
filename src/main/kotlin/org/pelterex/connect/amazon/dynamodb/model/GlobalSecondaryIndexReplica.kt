/*
 * Per-replica setting for one index: its name and an override of provisioned throughput.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class GlobalSecondaryIndexReplica(
    val indexName: IndexName? = null,
    val provisionedThroughputOverride: ProvisionedThroughputOverride? = null
)
