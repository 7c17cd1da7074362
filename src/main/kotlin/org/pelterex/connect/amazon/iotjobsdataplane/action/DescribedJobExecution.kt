/*
 * Wraps one optional JobExecution, which defaults to null.
 */
package org.pelterex.connect.amazon.iotjobsdataplane.action

import org.pelterex.connect.amazon.iotjobsdataplane.model.JobExecution

data class DescribedJobExecution(
    val execution: JobExecution? = null
)
