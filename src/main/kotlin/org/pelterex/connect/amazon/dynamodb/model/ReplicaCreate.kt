/*
 * Requests a new replica in a region, with optional key, read-capacity override and index
 * settings. The region is a typed Region here, unlike the plain String in ReplicaUpdate.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.KMSKeyId
import org.pelterex.connect.amazon.core.model.Region

data class ReplicaCreate(
    val GlobalSecondaryIndexes: List<GlobalSecondaryIndexesUpdate>? = null,
    val KMSMasterKeyId: KMSKeyId? = null,
    val ProvisionedThroughputOverride: ProvisionedThroughputOverride? = null,
    val RegionName: Region? = null
)
