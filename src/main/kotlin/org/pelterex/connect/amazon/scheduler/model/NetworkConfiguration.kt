/*
 * Wraps one required AwsVpcConfiguration and has no optional fields.
 */
package org.pelterex.connect.amazon.scheduler.model

data class NetworkConfiguration(
    val awsvpcConfiguration: AwsVpcConfiguration
)
