/*
 * Lists the eight states a job execution can take, from QUEUED to CANCELED.
 */
package org.pelterex.connect.amazon.iot.model

enum class JobExecutionStatus {
    QUEUED, IN_PROGRESS, SUCCEEDED, FAILED, TIMED_OUT, REJECTED, REMOVED, CANCELED
}
