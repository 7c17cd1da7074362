/*
 * Supplies Moshi with JSON adapters for the classes in the firehose action and amazon model
 * packages by mapping each class to its adapter class. Once the factory is registered with a Moshi
 * builder, Moshi calls create for every type it needs an adapter for. create reduces the requested
 * type to its raw class and declines any request that carries annotations. It then returns a new
 * adapter for an exact class match, or null so that Moshi moves on to its other factories. The
 * factory holds no state of its own, so one shared object instance serves every Moshi instance it
 * is added to.
 */
package org.pelterex.connect.amazon.firehose

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import org.pelterex.connect.amazon.firehose.action.KotshiBatchResultJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiCreateDeliveryStreamJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiCreatedDeliveryStreamJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiDeleteDeliveryStreamJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiDeliveryStreamsJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiListDeliveryStreamsJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiPutRecordBatchJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiPutRecordJsonAdapter
import org.pelterex.connect.amazon.firehose.action.KotshiRecordAddedJsonAdapter
import org.pelterex.connect.amazon.model.KotshiBufferingHintsJsonAdapter
import org.pelterex.connect.amazon.model.KotshiCloudWatchLoggingOptionsJsonAdapter
import org.pelterex.connect.amazon.model.KotshiCompressionFormatJsonAdapter
import org.pelterex.connect.amazon.model.KotshiCompressionJsonAdapter
import org.pelterex.connect.amazon.model.KotshiContentEncodingJsonAdapter
import org.pelterex.connect.amazon.model.KotshiCopyCommandJsonAdapter
import org.pelterex.connect.amazon.model.KotshiDataFormatConversionConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiDeliveryStreamEncryptionConfigurationInputJsonAdapter
import org.pelterex.connect.amazon.model.KotshiDeserializerJsonAdapter
import org.pelterex.connect.amazon.model.KotshiElasticS3BackupModeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiElasticsearchDestinationConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiEncryptionConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiEndpointConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiExtendedS3DestinationConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiFormatVersionJsonAdapter
import org.pelterex.connect.amazon.model.KotshiHECEndpointTypeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiHiveJsonSerDeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiHttpEndpointCommonAttributeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiHttpEndpointDestinationConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiIndexRotationPeriodJsonAdapter
import org.pelterex.connect.amazon.model.KotshiInputFormatConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiKMSEncryptionConfigJsonAdapter
import org.pelterex.connect.amazon.model.KotshiKeyTypeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiKinesisStreamSourceConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiNoEncryptionConfigJsonAdapter
import org.pelterex.connect.amazon.model.KotshiOpenXJsonSerDeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiOrcSerDeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiOutputFormatConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiParameterNameJsonAdapter
import org.pelterex.connect.amazon.model.KotshiParquetSerDeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiProcessingConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiProcessorJsonAdapter
import org.pelterex.connect.amazon.model.KotshiProcessorParameterJsonAdapter
import org.pelterex.connect.amazon.model.KotshiRecordJsonAdapter
import org.pelterex.connect.amazon.model.KotshiRedshiftBackupModeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiRedshiftDestinationConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiRequestConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiRequestResponsesJsonAdapter
import org.pelterex.connect.amazon.model.KotshiRetryOptionsJsonAdapter
import org.pelterex.connect.amazon.model.KotshiS3BackupConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiS3BackupModeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiS3DestinationConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiSchemaConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiSerializerJsonAdapter
import org.pelterex.connect.amazon.model.KotshiSplunkDestinationConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiSplunkS3BackupModeJsonAdapter
import org.pelterex.connect.amazon.model.KotshiVpcConfigurationJsonAdapter
import org.pelterex.connect.amazon.model.KotshiWriterVersionJsonAdapter

/**
 * The suppression only silences the unused-symbol warning for this object and has no effect at
 * runtime.
 */
@Suppress("unused")
object KotshiFirehoseJsonAdapterFactory : JsonAdapter.Factory {
  /**
   * Moshi calls this with the requested type, its qualifier annotations and the Moshi instance
   * that is doing the lookup, and it treats a null result as "not handled here". Each call builds
   * a new adapter, and Moshi caches the adapters it gets from factories, so a repeated request for
   * the same type does not normally come back here. Some adapters are given this moshi argument
   * and others are built with no arguments, so each branch must call its adapter's constructor
   * exactly as that constructor is declared.
   */
  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // The raw class drops any type arguments, so a plain Record class stays Record while a
    // parameterized List of Record becomes List, matches no branch and returns null. Collections
    // of these classes are therefore left to Moshi's built-in adapters, which ask for the element
    // type again and reach this factory that way.
    val rawType = Types.getRawType(type)
    // Any annotation at all, such as a JsonQualifier, sends the request elsewhere, even for a
    // class listed below. The check runs before the match, so an annotated field of a handled type
    // gets its adapter from another factory or fails there, and this one is never used.
    if (annotations.isNotEmpty()) return null
    // The when compares Class objects by equality, so only the exact classes listed match. A
    // subclass of a listed type, or a type not listed, falls through to null.
    return when(rawType) {
      // The branches from here through RecordAdded cover the action package, and the rest cover
      // the model package. Each class appears only once, so the order of the branches does not
      // change which adapter is returned.
      org.pelterex.connect.amazon.firehose.action.BatchResult::class.java -> KotshiBatchResultJsonAdapter(moshi)
      org.pelterex.connect.amazon.firehose.action.CreateDeliveryStream::class.java -> KotshiCreateDeliveryStreamJsonAdapter(moshi)
      org.pelterex.connect.amazon.firehose.action.CreatedDeliveryStream::class.java -> KotshiCreatedDeliveryStreamJsonAdapter(moshi)
      org.pelterex.connect.amazon.firehose.action.DeleteDeliveryStream::class.java -> KotshiDeleteDeliveryStreamJsonAdapter(moshi)
      org.pelterex.connect.amazon.firehose.action.DeliveryStreams::class.java -> KotshiDeliveryStreamsJsonAdapter(moshi)
      org.pelterex.connect.amazon.firehose.action.ListDeliveryStreams::class.java -> KotshiListDeliveryStreamsJsonAdapter(moshi)
      // PutRecordBatch and PutRecord are separate classes with their own branches, so one never
      // resolves to the other's adapter despite the shared prefix.
      org.pelterex.connect.amazon.firehose.action.PutRecordBatch::class.java -> KotshiPutRecordBatchJsonAdapter(moshi)
      org.pelterex.connect.amazon.firehose.action.PutRecord::class.java -> KotshiPutRecordJsonAdapter(moshi)
      // RecordAdded is the only action-package adapter built without the Moshi instance. If its
      // adapter later needs one, this constructor call has to change to match.
      org.pelterex.connect.amazon.firehose.action.RecordAdded::class.java -> KotshiRecordAddedJsonAdapter()
      // From here the model classes follow. Adapters built with no arguments here, such as this
      // one, take no Moshi instance, while the others receive the same moshi passed to create.
      org.pelterex.connect.amazon.model.BufferingHints::class.java -> KotshiBufferingHintsJsonAdapter()
      org.pelterex.connect.amazon.model.CloudWatchLoggingOptions::class.java -> KotshiCloudWatchLoggingOptionsJsonAdapter()
      org.pelterex.connect.amazon.model.CompressionFormat::class.java -> KotshiCompressionFormatJsonAdapter()
      org.pelterex.connect.amazon.model.Compression::class.java -> KotshiCompressionJsonAdapter()
      org.pelterex.connect.amazon.model.ContentEncoding::class.java -> KotshiContentEncodingJsonAdapter()
      org.pelterex.connect.amazon.model.CopyCommand::class.java -> KotshiCopyCommandJsonAdapter()
      org.pelterex.connect.amazon.model.DataFormatConversionConfiguration::class.java -> KotshiDataFormatConversionConfigurationJsonAdapter(moshi)
      // The input-side encryption configuration class and EncryptionConfiguration further down are
      // distinct classes with distinct adapters. Swapping them would compile, because the function
      // returns JsonAdapter of star, but it would deserialize the wrong shape.
      org.pelterex.connect.amazon.model.DeliveryStreamEncryptionConfigurationInput::class.java -> KotshiDeliveryStreamEncryptionConfigurationInputJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.Deserializer::class.java -> KotshiDeserializerJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.ElasticS3BackupMode::class.java -> KotshiElasticS3BackupModeJsonAdapter()
      org.pelterex.connect.amazon.model.ElasticsearchDestinationConfiguration::class.java -> KotshiElasticsearchDestinationConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.EncryptionConfiguration::class.java -> KotshiEncryptionConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.EndpointConfiguration::class.java -> KotshiEndpointConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.ExtendedS3DestinationConfiguration::class.java -> KotshiExtendedS3DestinationConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.FormatVersion::class.java -> KotshiFormatVersionJsonAdapter()
      org.pelterex.connect.amazon.model.HECEndpointType::class.java -> KotshiHECEndpointTypeJsonAdapter()
      org.pelterex.connect.amazon.model.HiveJsonSerDe::class.java -> KotshiHiveJsonSerDeJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.HttpEndpointCommonAttribute::class.java -> KotshiHttpEndpointCommonAttributeJsonAdapter()
      org.pelterex.connect.amazon.model.HttpEndpointDestinationConfiguration::class.java -> KotshiHttpEndpointDestinationConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.IndexRotationPeriod::class.java -> KotshiIndexRotationPeriodJsonAdapter()
      org.pelterex.connect.amazon.model.InputFormatConfiguration::class.java -> KotshiInputFormatConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.KMSEncryptionConfig::class.java -> KotshiKMSEncryptionConfigJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.KeyType::class.java -> KotshiKeyTypeJsonAdapter()
      org.pelterex.connect.amazon.model.KinesisStreamSourceConfiguration::class.java -> KotshiKinesisStreamSourceConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.NoEncryptionConfig::class.java -> KotshiNoEncryptionConfigJsonAdapter()
      org.pelterex.connect.amazon.model.OpenXJsonSerDe::class.java -> KotshiOpenXJsonSerDeJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.OrcSerDe::class.java -> KotshiOrcSerDeJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.OutputFormatConfiguration::class.java -> KotshiOutputFormatConfigurationJsonAdapter(moshi)
      // ParameterName has its own adapter here, separate from the ProcessorParameter branch below.
      // Removing this branch would make lookups of ParameterName itself return null from this
      // factory.
      org.pelterex.connect.amazon.model.ParameterName::class.java -> KotshiParameterNameJsonAdapter()
      org.pelterex.connect.amazon.model.ParquetSerDe::class.java -> KotshiParquetSerDeJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.ProcessingConfiguration::class.java -> KotshiProcessingConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.Processor::class.java -> KotshiProcessorJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.ProcessorParameter::class.java -> KotshiProcessorParameterJsonAdapter(moshi)
      // This matches only the model package's Record class, not RecordAdded in the action package,
      // since the comparison is on the exact Class object.
      org.pelterex.connect.amazon.model.Record::class.java -> KotshiRecordJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.RedshiftBackupMode::class.java -> KotshiRedshiftBackupModeJsonAdapter()
      org.pelterex.connect.amazon.model.RedshiftDestinationConfiguration::class.java -> KotshiRedshiftDestinationConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.RequestConfiguration::class.java -> KotshiRequestConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.RequestResponses::class.java -> KotshiRequestResponsesJsonAdapter()
      org.pelterex.connect.amazon.model.RetryOptions::class.java -> KotshiRetryOptionsJsonAdapter()
      org.pelterex.connect.amazon.model.S3BackupConfiguration::class.java -> KotshiS3BackupConfigurationJsonAdapter(moshi)
      // The four backup-mode classes (Elastic, Redshift, S3 and Splunk) each have their own branch
      // and adapter. A value of one is never read through another's adapter, even where the names
      // overlap.
      org.pelterex.connect.amazon.model.S3BackupMode::class.java -> KotshiS3BackupModeJsonAdapter()
      org.pelterex.connect.amazon.model.S3DestinationConfiguration::class.java -> KotshiS3DestinationConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.SchemaConfiguration::class.java -> KotshiSchemaConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.Serializer::class.java -> KotshiSerializerJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.SplunkDestinationConfiguration::class.java -> KotshiSplunkDestinationConfigurationJsonAdapter(moshi)
      org.pelterex.connect.amazon.model.SplunkS3BackupMode::class.java -> KotshiSplunkS3BackupModeJsonAdapter()
      org.pelterex.connect.amazon.model.VpcConfiguration::class.java -> KotshiVpcConfigurationJsonAdapter(moshi)
      // A new class added to either package gets no adapter from this factory until a branch like
      // this one is added for it. Until then, requests for it reach the else branch and return
      // null.
      org.pelterex.connect.amazon.model.WriterVersion::class.java -> KotshiWriterVersionJsonAdapter()
      else -> null
    }
  }
}
