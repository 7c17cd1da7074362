/*
 * Buffering limits by time and size; both are optional and default to null.
 */
package org.pelterex.connect.amazon.model

data class BufferingHints(
    val intervalInSeconds: Int? = null,
    val sizeInMBs: Int? = null
)
