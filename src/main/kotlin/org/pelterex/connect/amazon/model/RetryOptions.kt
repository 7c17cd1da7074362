/*
 * Holds one optional duration in seconds, which is null when unset.
 */
package org.pelterex.connect.amazon.model

data class RetryOptions(
    val durationInSeconds: Int? = null
)
