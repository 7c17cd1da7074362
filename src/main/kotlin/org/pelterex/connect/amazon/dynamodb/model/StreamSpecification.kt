/*
 * Enables or disables a stream and optionally picks the StreamViewType of its records.
 */
package org.pelterex.connect.amazon.dynamodb.model

data class StreamSpecification(
    val streamEnabled: Boolean,
    val streamViewType: StreamViewType? = null
)
