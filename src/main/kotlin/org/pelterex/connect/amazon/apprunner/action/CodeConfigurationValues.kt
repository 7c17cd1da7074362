package org.pelterex.connect.amazon.apprunner.action

/**
 * Only runtime is required, and reading JSON without Runtime fails. The other settings default to
 * null.
 */
data class CodeConfigurationValues(
    val runtime: String,
    val buildCommand: String? = null,
    val port: String? = null,
    val runtimeEnvironmentSecrets: Map<String, String>? = null,
    val runtimeEnvironmentVariables: Map<String, String>? = null,
    val startCommand: String? = null
)
