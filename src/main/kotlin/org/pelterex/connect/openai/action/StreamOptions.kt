/*
 * Stream options with one include_usage flag, null unless set.
 */
package org.pelterex.connect.openai.action

data class StreamOptions(
    val include_usage: Boolean? = null
)
