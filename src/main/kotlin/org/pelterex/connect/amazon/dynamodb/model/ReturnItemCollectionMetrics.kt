/*
 * Chooses whether item collection size metrics come back or not.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class ReturnItemCollectionMetrics {
    SIZE, NONE
}
