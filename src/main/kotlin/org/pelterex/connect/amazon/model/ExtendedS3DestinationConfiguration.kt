/*
 * Settings for delivery to an S3 bucket. Bucket and role ARNs are required and the other ten
 * settings default to null. The s3BackupMode property takes a RedshiftBackupMode value, and nested
 * parts reuse the shared buffering, logging, encryption and processing types.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class ExtendedS3DestinationConfiguration(
    val bucketARN: ARN,
    val roleARN: ARN,
    val bufferingHints: BufferingHints? = null,
    val cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null,
    val compressionFormat: CompressionFormat? = null,
    val dataFormatConversionConfiguration: DataFormatConversionConfiguration? = null,
    val encryptionConfiguration: EncryptionConfiguration? = null,
    val errorOutputPrefix: String? = null,
    val prefix: String? = null,
    val processingConfiguration: ProcessingConfiguration? = null,
    val s3BackupConfiguration: S3BackupConfiguration? = null,
    val s3BackupMode: RedshiftBackupMode? = null
)
