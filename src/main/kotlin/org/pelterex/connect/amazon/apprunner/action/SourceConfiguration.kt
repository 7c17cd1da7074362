/*
 * Groups four optional settings, all null by default, so a caller can give any subset by name.
 */
package org.pelterex.connect.amazon.apprunner.action

data class SourceConfiguration(
    val authenticationConfiguration: AuthenticationConfiguration? = null,
    val autoDeploymentsEnabled: Boolean? = null,
    val codeRepository: CodeRepository? = null,
    val imageRepository: ImageRepository? = null
)
