/*
 * Describes a request to create a delivery stream. Its name and type are required, and every other
 * part is optional. The optional parts cover encryption input, a source stream configuration and
 * several destination kinds, each in its own property, plus a list of the shared Tag type.
 */
package org.pelterex.connect.amazon.firehose.action

import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.model.DeliveryStreamEncryptionConfigurationInput
import org.pelterex.connect.amazon.model.DeliveryStreamName
import org.pelterex.connect.amazon.model.DeliveryStreamType
import org.pelterex.connect.amazon.model.ElasticsearchDestinationConfiguration
import org.pelterex.connect.amazon.model.ExtendedS3DestinationConfiguration
import org.pelterex.connect.amazon.model.HttpEndpointDestinationConfiguration
import org.pelterex.connect.amazon.model.KinesisStreamSourceConfiguration
import org.pelterex.connect.amazon.model.RedshiftDestinationConfiguration
import org.pelterex.connect.amazon.model.S3DestinationConfiguration
import org.pelterex.connect.amazon.model.SplunkDestinationConfiguration

/**
 * Only the first two properties lack defaults, so the smallest instance is
 * CreateDeliveryStream(name, type), with every configuration and the tags left null.
 */
data class CreateDeliveryStream(
    val deliveryStreamName: DeliveryStreamName,
    val deliveryStreamType: DeliveryStreamType,
    val deliveryStreamEncryptionConfigurationInput: DeliveryStreamEncryptionConfigurationInput? = null,
    val elasticsearchDestinationConfiguration: ElasticsearchDestinationConfiguration? = null,
    val extendedS3DestinationConfiguration: ExtendedS3DestinationConfiguration? = null,
    val httpEndpointDestinationConfiguration: HttpEndpointDestinationConfiguration? = null,
    val kinesisStreamSourceConfiguration: KinesisStreamSourceConfiguration? = null,
    val redshiftDestinationConfiguration: RedshiftDestinationConfiguration? = null,
    val s3DestinationConfiguration: S3DestinationConfiguration? = null,
    val splunkDestinationConfiguration: SplunkDestinationConfiguration? = null,
    val tags: List<Tag>? = null
)
