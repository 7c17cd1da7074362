package org.pelterex.connect.amazon.apprunner.action

/**
 * All four settings are optional and default to null, so an empty instance is valid.
 */
data class ImageConfiguration(
    val port: String? = null,
    val runtimeEnvironmentSecrets: Map<String, String>? = null,
    val runtimeEnvironmentVariables: Map<String, String>? = null,
    val startCommand: String? = null
)
