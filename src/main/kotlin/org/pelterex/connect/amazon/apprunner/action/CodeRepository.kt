package org.pelterex.connect.amazon.apprunner.action

/**
 * Needs a repository URL and a source version; the code configuration and the directory are
 * optional.
 */
data class CodeRepository(
    val repositoryUrl: String,
    val sourceCodeVersion: SourceCodeVersion,
    val codeConfiguration: CodeConfiguration? = null,
    val sourceDirectory: String? = null
)
