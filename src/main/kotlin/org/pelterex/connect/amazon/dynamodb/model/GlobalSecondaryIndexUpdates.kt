/*
 * Wraps one index change in whichever of create, delete or update is set.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class GlobalSecondaryIndexUpdates(
    val create: GlobalSecondaryIndexCreate? = null,
    val delete: GlobalSecondaryIndexDelete? = null,
    val update: GlobalSecondaryIndexUpdate? = null
)
