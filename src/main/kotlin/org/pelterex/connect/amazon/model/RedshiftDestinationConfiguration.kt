/*
 * Settings for a Redshift destination. The role ARN, JDBC URL, copy command, username, password
 * and S3 configuration are required. Logging, processing, retry and backup settings are optional
 * and default to null.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class RedshiftDestinationConfiguration(
    val roleARN: ARN,
    val clusterJDBCURL: String,
    val copyCommand: CopyCommand,
    val username: String,
    val password: String,
    val s3Configuration: S3DestinationConfiguration,
    val cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null,
    val processingConfiguration: ProcessingConfiguration? = null,
    val retryOptions: RetryOptions? = null,
    val s3BackupConfiguration: S3BackupConfiguration? = null,
    val s3BackupMode: RedshiftBackupMode? = null
)
