/*
 * Holds an optional string-to-string map of details, null when absent.
 */
package org.pelterex.connect.amazon.iot.action

data class JobExecutionStatusDetails(
    val detailsMap: Map<String, String>? = null
)
