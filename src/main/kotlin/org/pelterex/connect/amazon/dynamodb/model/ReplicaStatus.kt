/*
 * Lists the states a replica may report, including failed creation, a disabled region and lost key
 * access.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ReplicaStatus {
    CREATING, CREATION_FAILED, UPDATING, DELETING, ACTIVE, REGION_DISABLED, INACCESSIBLE_ENCRYPTION_CREDENTIALS
}
