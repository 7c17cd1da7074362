/*
 * Holds two optional ARNs, access role and connection, both null by default.
 */
package org.pelterex.connect.amazon.apprunner.action

import org.pelterex.connect.amazon.core.model.ARN

data class AuthenticationConfiguration(
    val accessRoleArn: ARN? = null,
    val connectionArn: ARN? = null
)
