/*
 * Pairs an attribute name with its DynamoDB data type; both are required.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class AttributeDefinition(
    val AttributeName: AttributeName,
    val AttributeType: DynamoDataType
)
