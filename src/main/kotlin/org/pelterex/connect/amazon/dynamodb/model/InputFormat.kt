/*
 * Formats that import input may use: DynamoDB JSON, Ion or CSV.
 */
package org.pelterex.connect.amazon.dynamodb.model

enum class InputFormat {
    DYNAMODB_JSON, ION, CSV
}
