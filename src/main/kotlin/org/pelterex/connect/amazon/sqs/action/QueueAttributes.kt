/*
 * Attribute names mapped to values, defaulting to an empty map when none are given.
 */
package org.pelterex.connect.amazon.sqs.action

data class QueueAttributes(
    val attributes: Map<String, String> = emptyMap()
)
