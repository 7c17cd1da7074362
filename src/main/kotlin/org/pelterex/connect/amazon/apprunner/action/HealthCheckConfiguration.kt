package org.pelterex.connect.amazon.apprunner.action

/**
 * Every field is nullable yet has no default, so all six must be passed.
 */
data class HealthCheckConfiguration(
    val HealthyThreshold: Int?,
    val Interval: Int?,
    val Path: String?,
    val Protocol: String?,
    val Timeout: Int?,
    val UnhealthyThreshold: Int?
)
