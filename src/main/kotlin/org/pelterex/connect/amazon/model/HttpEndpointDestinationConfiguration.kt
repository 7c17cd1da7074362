/*
 * Settings for delivery to an HTTP endpoint. The S3 configuration is nullable but has no default,
 * so every caller must pass it, even as null. All other settings default to null.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class HttpEndpointDestinationConfiguration(
    val s3Configuration: S3DestinationConfiguration?,
    val bufferingHints: BufferingHints? = null,
    val cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null,
    val endpointConfiguration: EndpointConfiguration? = null,
    val processingConfiguration: ProcessingConfiguration? = null,
    val requestConfiguration: RequestConfiguration? = null,
    val retryOptions: RetryOptions? = null,
    val roleARN: ARN? = null,
    val s3BackupMode: S3BackupMode? = null
)
