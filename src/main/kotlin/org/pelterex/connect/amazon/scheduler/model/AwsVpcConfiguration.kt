/*
 * Requires a subnet list; the public IP setting and security groups are nullable but have no
 * defaults.
 */
package org.pelterex.connect.amazon.scheduler.model

data class AwsVpcConfiguration(
    val subnets: List<String>,
    val assignPublicIp: AssignPublicIp?,
    val securityGroups: List<String>?
)
