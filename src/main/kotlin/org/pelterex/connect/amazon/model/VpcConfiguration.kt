/*
 * A role ARN plus required lists of security group ids and subnet ids.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class VpcConfiguration(
    val RoleARN: ARN,
    val SecurityGroupIds: List<String>,
    val SubnetIds: List<String>
)
