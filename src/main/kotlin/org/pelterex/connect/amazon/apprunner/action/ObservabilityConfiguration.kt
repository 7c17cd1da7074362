/*
 * Pairs a required observability flag with an ARN string that may be null.
 */
package org.pelterex.connect.amazon.apprunner.action

data class ObservabilityConfiguration(
    val observabilityEnabled: Boolean,
    val observabilityConfigurationArn: String?
)
