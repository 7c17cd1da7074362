/*
 * Wraps an optional list of ProcessorParameter name-value pairs, null by default.
 */
package org.pelterex.connect.amazon.model

data class Processor(
    val parameters: List<ProcessorParameter>? = null
)
