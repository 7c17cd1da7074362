/*
 * Splunk destination settings in which the HEC endpoint, its endpoint type and a UUID token are
 * required and the rest are optional. Unlike most model classes here, property names are
 * capitalized, and several share their type's name.
 */
package org.pelterex.connect.amazon.model

import java.util.UUID

data class SplunkDestinationConfiguration(
    val HECEndpoint: String,
    val HECEndpointType: HECEndpointType,
    val HECToken: UUID,
    val CloudWatchLoggingOptions: CloudWatchLoggingOptions? = null,
    val HECAcknowledgmentTimeoutInSeconds: Int? = null,
    val ProcessingConfiguration: ProcessingConfiguration? = null,
    val RetryOptions: RetryOptions? = null,
    val S3BackupMode: SplunkS3BackupMode? = null,
    val S3Configuration: S3DestinationConfiguration? = null
)
