/*
 * Holds a required status and version number, with optional string-to-string status details.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

import org.pelterex.connect.amazon.iotjobsdataplane.model.JobExecutionStatus

data class JobExecutionState(
    val status: JobExecutionStatus,
    val versionNumber: Long,
    val statusDetails: Map<String, String>? = null
)
