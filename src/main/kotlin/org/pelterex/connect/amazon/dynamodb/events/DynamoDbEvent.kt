/*
 * Wraps the list of stream records delivered together in one DynamoDB stream event.
 */
package org.pelterex.connect.amazon.dynamodb.events

data class DynamoDbEvent(
    val records: List<StreamRecord>
)
