/*
 * The two roles an attribute can take in a table's key schema.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class KeyType {
    HASH, RANGE;
}
