/*
 * Requires a job ARN and a job id; the description is optional and defaults to null.
 */
package org.pelterex.connect.amazon.iot.action

import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.iot.model.JobId

data class CreatedJob(
    val jobArn: ARN,
    val jobId: JobId,
    val description: String? = null
)
