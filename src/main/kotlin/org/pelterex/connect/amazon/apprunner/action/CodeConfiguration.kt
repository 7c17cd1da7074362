package org.pelterex.connect.amazon.apprunner.action

/**
 * Both fields are nullable but have no defaults, so callers must pass each one.
 */
data class CodeConfiguration(
    val codeConfigurationValues: CodeConfigurationValues?,
    val configurationSource: String?
)
