/*
 * Lifecycle states of an index: creating, updating, deleting or active.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class IndexStatus {
    CREATING, UPDATING, DELETING, ACTIVE
}
