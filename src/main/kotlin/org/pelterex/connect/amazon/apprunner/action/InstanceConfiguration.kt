package org.pelterex.connect.amazon.apprunner.action

import org.pelterex.connect.amazon.core.model.ARN

/**
 * Three nullable fields without defaults; each must be given, and null is allowed.
 */
data class InstanceConfiguration(
    val Cpu: String?,
    val InstanceRoleArn: ARN?,
    val Memory: String?
)
