/*
 * Describes an existing table as reported back: its identity and ARN, key schema and attributes,
 * size and item count, indexes, replicas, throughput, stream, encryption, restore and archival
 * state, and current TableStatus.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.model.Timestamp

/**
 * Every property defaults to null, so a reply carrying any subset of them still builds. Sizes and
 * counts are Long, and TableName here is the typed wrapper rather than a String.
 */
data class TableDescription(
    val ArchivalSummary: ArchivalSummary? = null,
    val AttributeDefinitions: List<AttributeDefinition>? = null,
    val BillingModeSummary: BillingModeSummary? = null,
    val CreationDateTime: Timestamp? = null,
    val GlobalSecondaryIndexes: List<GlobalSecondaryIndexResponse>? = null,
    val GlobalTableVersion: String? = null,
    val ItemCount: Long? = null,
    val KeySchema: List<KeySchema>? = null,
    val LatestStreamArn: ARN? = null,
    val LatestStreamLabel: String? = null,
    val LocalSecondaryIndexes: List<LocalSecondaryIndexResponse>? = null,
    val ProvisionedThroughput: ProvisionedThroughputResponse? = null,
    val Replicas: List<Replica>? = null,
    val RestoreSummary: RestoreSummary? = null,
    val SSEDescription: SSEDescription? = null,
    val StreamSpecification: StreamSpecification? = null,
    val TableArn: ARN? = null,
    val TableId: String? = null,
    val TableName: TableName? = null,
    val TableSizeBytes: Long? = null,
    val TableStatus: TableStatus? = null
)
