/*
 * Turns time to live on or off for the named attribute; both fields are required.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class TimeToLiveSpecification(
    val enabled: Boolean,
    val attributeName: AttributeName
)
