/*
 * Holds one write as a put or a delete request, each a map from string to item attributes.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class ReqWriteItem(
    val deleteRequest: Map<String, Map<AttributeName, AttributeValue>>? = null,
    val putRequest: Map<String, Map<AttributeName, AttributeValue>>? = null
)
