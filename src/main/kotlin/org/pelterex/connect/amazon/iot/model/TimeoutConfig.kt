package org.pelterex.connect.amazon.iot.model

/**
 * How long a job execution may stay IN_PROGRESS before it times out.
 */
data class TimeoutConfig(
    val inProgressTimeoutInMinutes: Long? = null
)
