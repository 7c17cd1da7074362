/*
 * Describes one table replica as reported back: its region, status, status text and progress, key
 * and throughput overrides, per-index replicas, and when it became inaccessible. Every field is
 * optional, and the progress is kept as a String.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.model.Timestamp

data class Replica(
    val GlobalSecondaryIndexes: List<GlobalSecondaryIndexReplica>? = null,
    val KMSMasterKeyId: KMSKeyId? = null,
    val ProvisionedThroughputOverride: ProvisionedThroughputOverride? = null,
    val RegionName: String? = null,
    val ReplicaInaccessibleDateTime: Timestamp? = null,
    val ReplicaStatus: ReplicaStatus? = null,
    val ReplicaStatusDescription: String? = null,
    val ReplicaStatusPercentProgress: String? = null
)
