/*
 * A required mode string and an optional window length in minutes, null by default.
 */
package org.pelterex.connect.amazon.scheduler.model

data class FlexibleTimeWindow(
    val mode: String,
    val maximumWindowInMinutes: Int? = null
)
