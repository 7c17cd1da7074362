/*
 * Type tags of DynamoDB attributes, the same ones that AttributeValue's properties stand for.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class DynamoDataType {
    B, BOOL, BS, L, M, N, NS, NULL, S, SS
}
