/*
 * Holds the DynamoDB part of one stream record: keys, new and old item images, sequence number,
 * size and stream view type, each of which may be absent.
 */
package org.pelterex.connect.amazon.dynamodb.events

import org.pelterex.connect.amazon.dynamodb.model.AttributeName
import org.pelterex.connect.amazon.dynamodb.model.AttributeValue

data class Dynamodb(
    val keys: Map<AttributeName, AttributeValue>? = null,
    val newImage: Map<AttributeName, AttributeValue>? = null,
    val oldImage: Map<AttributeName, AttributeValue>? = null,
    val sequenceNumber: String? = null,
    val sizeBytes: Long? = null,
    val streamViewType: StreamViewType? = null
)
