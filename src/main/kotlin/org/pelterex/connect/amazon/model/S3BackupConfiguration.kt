/*
 * Every field is optional and null by default, including both ARNs. compressionFormat is a plain
 * String here, whereas S3DestinationConfiguration uses the CompressionFormat type.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class S3BackupConfiguration(
    val bucketARN: ARN? = null,
    val bufferingHints: BufferingHints? = null,
    val cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null,
    val compressionFormat: String? = null,
    val encryptionConfiguration: EncryptionConfiguration? = null,
    val errorOutputPrefix: String? = null,
    val prefix: String? = null,
    val roleARN: ARN? = null
)
