/*
 * Wraps a required Job together with an optional document source string.
 */
package org.pelterex.connect.amazon.iot.action

data class DescribedJob(
    val job: Job,
    val documentSource: String? = null
)
