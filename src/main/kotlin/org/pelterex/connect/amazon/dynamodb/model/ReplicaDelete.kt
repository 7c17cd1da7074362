/*
 * Names the region whose replica to remove; it must be passed but may be null.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.Region

data class ReplicaDelete(
    val RegionName: Region?
)
