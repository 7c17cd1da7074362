/*
 * Settings for delivery to an Elasticsearch index. A role ARN, an index name and an S3
 * configuration must be given, and every other setting defaults to null; the backup mode uses
 * ElasticS3BackupMode, while buffering, logging, processing and retry reuse the shared model
 * types.
 */
package org.pelterex.connect.amazon.model

import org.pelterex.connect.amazon.core.model.ARN

data class ElasticsearchDestinationConfiguration(
    val roleARN: ARN,
    val indexName: String,
    val s3Configuration: S3DestinationConfiguration,
    val bufferingHints: BufferingHints? = null,
    val cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null,
    val clusterEndpoint: String? = null,
    val domainARN: ARN? = null,
    val indexRotationPeriod: IndexRotationPeriod? = null,
    val processingConfiguration: ProcessingConfiguration? = null,
    val retryOptions: RetryOptions? = null,
    val s3BackupMode: ElasticS3BackupMode? = null,
    val typeName: String? = null,
    val vpcConfiguration: VpcConfiguration? = null
)
