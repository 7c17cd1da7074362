/*
 * Pairs an optional code with an optional value; both default to null.
 */
package org.pelterex.connect.amazon.cloudwatch.model

data class MessageData(
    val code: String? = null,
    val value: String? = null
)
