/*
 * Holds one replica change as a create, delete or update, each optional.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ReplicaUpdates(
    val Create: ReplicaCreate? = null,
    val Delete: ReplicaDelete? = null,
    val Update: ReplicaUpdate? = null
)
