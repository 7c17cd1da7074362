/*
 * Describes an existing local secondary index as reported back. Every field defaults to null, so a
 * reply that omits any of them still builds.
 */
package org.pelterex.connect.amazon.dynamodb.model

import org.pelterex.connect.amazon.core.model.ARN

data class LocalSecondaryIndexResponse(
    val indexArn: ARN? = null,
    val indexName: String? = null,
    val indexSizeBytes: Long? = null,
    val itemCount: Long? = null,
    val keySchema: List<KeySchema>? = null,
    val projection: Projection? = null
)
