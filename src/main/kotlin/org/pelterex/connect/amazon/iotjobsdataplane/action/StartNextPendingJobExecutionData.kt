/*
 * Holds optional status details and an optional step timeout in minutes, both null by default.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

data class StartNextPendingJobExecutionData(
    val statusDetails: Map<String, String>? = null,
    val stepTimeoutInMinutes: Long? = null
)
