/*
 * An optional enabled flag and an optional list of Processor entries, both defaulting to null.
 */
package org.pelterex.connect.amazon.model

data class ProcessingConfiguration(
    val enabled: Boolean? = null,
    val processors: List<Processor>? = null
)
