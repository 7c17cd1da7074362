/*
 * Wraps exactly one required JobExecution and carries no other fields.
 */
package org.pelterex.connect.amazon.iot.action

data class DescribedJobExecution(
    val execution: JobExecution
)
