package org.pelterex.connect.amazon.dynamodb.action

/**
 * Key roles: HASH is the partition key, RANGE the sort key.
 */
enum class KeyType {
    HASH, RANGE;
}
