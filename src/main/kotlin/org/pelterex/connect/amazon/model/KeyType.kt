/*
 * Two key kinds, unrelated to the DynamoDB model's KeyType enum.
 */
package org.pelterex.connect.amazon.model

enum class KeyType {
    AWS_OWNED_CMK, CUSTOMER_MANAGED_CMK
}
