/*
 * Converts ElasticsearchDestinationConfiguration to and from a JSON object keyed by capitalised
 * property names. Writing emits all thirteen keys in a fixed order and hands nested types and ARN
 * values to delegate adapters fetched from the Moshi instance at construction. Reading stores each
 * known key in a local and skips unknown keys. It fails when RoleARN, IndexName or S3Configuration
 * is absent or null, and records in an int mask which of the other ten properties appeared. If all
 * ten appeared it calls the constructor directly; otherwise it calls a synthetic constructor,
 * found by reflection and cached in a field, which fills in the defaults.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * Delegates are resolved eagerly in the constructor, so if Moshi has no adapter for a nested type,
 * building this adapter fails instead of the first read or write.
 */
@InternalKotshiApi
class KotshiElasticsearchDestinationConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ElasticsearchDestinationConfiguration>("KotshiJsonAdapter(ElasticsearchDestinationConfiguration)") {
  private val roleARNAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "RoleARN")

  private val s3ConfigurationAdapter: JsonAdapter<S3DestinationConfiguration> = moshi.adapter<S3DestinationConfiguration>(S3DestinationConfiguration::class.java, emptySet(), "S3Configuration")

  private val bufferingHintsAdapter: JsonAdapter<BufferingHints> = moshi.adapter<BufferingHints>(BufferingHints::class.java, emptySet(), "BufferingHints")

  private val cloudWatchLoggingOptionsAdapter: JsonAdapter<CloudWatchLoggingOptions> = moshi.adapter<CloudWatchLoggingOptions>(CloudWatchLoggingOptions::class.java, emptySet(), "CloudWatchLoggingOptions")

  private val domainARNAdapter: JsonAdapter<ARN> = moshi.adapter<ARN>(ARN::class.java, emptySet(), "DomainARN")

  private val indexRotationPeriodAdapter: JsonAdapter<IndexRotationPeriod> = moshi.adapter<IndexRotationPeriod>(IndexRotationPeriod::class.java, emptySet(), "IndexRotationPeriod")

  private val processingConfigurationAdapter: JsonAdapter<ProcessingConfiguration> = moshi.adapter<ProcessingConfiguration>(ProcessingConfiguration::class.java, emptySet(), "ProcessingConfiguration")

  private val retryOptionsAdapter: JsonAdapter<RetryOptions> = moshi.adapter<RetryOptions>(RetryOptions::class.java, emptySet(), "RetryOptions")

  private val s3BackupModeAdapter: JsonAdapter<ElasticS3BackupMode> = moshi.adapter<ElasticS3BackupMode>(ElasticS3BackupMode::class.java, emptySet(), "S3BackupMode")

  private val vpcConfigurationAdapter: JsonAdapter<VpcConfiguration> = moshi.adapter<VpcConfiguration>(VpcConfiguration::class.java, emptySet(), "VpcConfiguration")

  /**
   * Each name's position here is the number selectName returns in fromJson, so reordering the list
   * means renumbering the when branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("RoleARN", "IndexName", "S3Configuration", "BufferingHints", "CloudWatchLoggingOptions", "ClusterEndpoint", "DomainARN", "IndexRotationPeriod", "ProcessingConfiguration", "RetryOptions", "S3BackupMode", "TypeName", "VpcConfiguration")

  /**
   * Caches the synthetic constructor after the first lookup; Volatile makes the write visible to
   * other threads, and if two threads look it up together the last write is kept.
   */
  @Volatile
  private var defaultConstructor: Constructor<ElasticsearchDestinationConfiguration>? = null

  /**
   * Null becomes a JSON null; otherwise every property name is written in the order of the options
   * list, and null values are left to the writer and delegates.
   */
  override fun toJson(writer: JsonWriter, value: ElasticsearchDestinationConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("RoleARN")
    this.roleARNAdapter.toJson(writer, value.roleARN)
    // String properties go straight to value(), bypassing any String adapter registered on the
    // Moshi instance.
    writer.name("IndexName").value(value.indexName)
    writer.name("S3Configuration")
    this.s3ConfigurationAdapter.toJson(writer, value.s3Configuration)
    writer.name("BufferingHints")
    this.bufferingHintsAdapter.toJson(writer, value.bufferingHints)
    writer.name("CloudWatchLoggingOptions")
    this.cloudWatchLoggingOptionsAdapter.toJson(writer, value.cloudWatchLoggingOptions)
    writer.name("ClusterEndpoint").value(value.clusterEndpoint)
    writer.name("DomainARN")
    this.domainARNAdapter.toJson(writer, value.domainARN)
    writer.name("IndexRotationPeriod")
    this.indexRotationPeriodAdapter.toJson(writer, value.indexRotationPeriod)
    writer.name("ProcessingConfiguration")
    this.processingConfigurationAdapter.toJson(writer, value.processingConfiguration)
    writer.name("RetryOptions")
    this.retryOptionsAdapter.toJson(writer, value.retryOptions)
    writer.name("S3BackupMode")
    this.s3BackupModeAdapter.toJson(writer, value.s3BackupMode)
    writer.name("TypeName").value(value.typeName)
    writer.name("VpcConfiguration")
    this.vpcConfigurationAdapter.toJson(writer, value.vpcConfiguration)
    writer.endObject()
  }

  /**
   * Returns null for a JSON null; otherwise reads one object and throws JsonDataException if a
   * required property is missing.
   */
  override fun fromJson(reader: JsonReader): ElasticsearchDestinationConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // A set bit marks an optional property that was not read, so its default value applies
    var mask = -1
    // Every local starts null, and a required one stays null when its key is absent, which the
    // checks after the loop detect.
    var _roleARN: ARN? = null
    var _indexName: String? = null
    var _s3Configuration: S3DestinationConfiguration? = null
    var _bufferingHints: BufferingHints? = null
    var _cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null
    var _clusterEndpoint: String? = null
    var _domainARN: ARN? = null
    var _indexRotationPeriod: IndexRotationPeriod? = null
    var _processingConfiguration: ProcessingConfiguration? = null
    var _retryOptions: RetryOptions? = null
    var _s3BackupMode: ElasticS3BackupMode? = null
    var _typeName: String? = null
    var _vpcConfiguration: VpcConfiguration? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branches 0 to 2 are the required properties and leave the mask alone; branches 3 to 12
      // clear bit 1 shl index even when the delegate returns null, e.g. BufferingHints at index 3
      // clears 0x8.
      when (reader.selectName(this.options)) {
        0 -> _roleARN = this.roleARNAdapter.fromJson(reader)
        // A JSON null IndexName is skipped, so the local stays null and the property is reported
        // as missing rather than accepted.
        1 ->
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _indexName = reader.nextString()
          }
        2 -> _s3Configuration = this.s3ConfigurationAdapter.fromJson(reader)
        3 -> {
          _bufferingHints = this.bufferingHintsAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          _cloudWatchLoggingOptions = this.cloudWatchLoggingOptionsAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        // An explicit null ClusterEndpoint still clears bit 0x20, so the constructor gets null
        // instead of the property's default.
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _clusterEndpoint = reader.nextString()
          }
          mask = mask and 0x20.inv()
        }
        6 -> {
          _domainARN = this.domainARNAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          _indexRotationPeriod = this.indexRotationPeriodAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          _processingConfiguration = this.processingConfigurationAdapter.fromJson(reader)
          mask = mask and 0x100.inv()
        }
        9 -> {
          _retryOptions = this.retryOptionsAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        10 -> {
          _s3BackupMode = this.s3BackupModeAdapter.fromJson(reader)
          mask = mask and 0x400.inv()
        }
        11 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            _typeName = reader.nextString()
          }
          mask = mask and 0x800.inv()
        }
        12 -> {
          _vpcConfiguration = this.vpcConfigurationAdapter.fromJson(reader)
          mask = mask and 0x1000.inv()
        }
        -1 -> {
          // Unknown keys are consumed name then value, leaving the reader on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All missing required names go into one message before throwing, so an object lacking both
    // RoleARN and IndexName reports both.
    var missingProperty: StringBuilder? = null
    if (_roleARN == null) {
      missingProperty = missingProperty.appendNullableError("RoleARN")
    }
    if (_indexName == null) {
      missingProperty = missingProperty.appendNullableError("IndexName")
    }
    if (_s3Configuration == null) {
      missingProperty = missingProperty.appendNullableError("S3Configuration")
    }
    if (missingProperty != null) {
      // The path is read after endObject, so it names where this object sits in the document.
      missingProperty!!.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(missingProperty.toString())
    }
    // -8185 is -1 with bits 0x8 through 0x1000 (8184 together) cleared, so this branch runs only
    // when all ten optional keys were read; with only BufferingHints among them the mask is -9 and
    // the reflective branch runs.
    return if (mask == -8185) {
      ElasticsearchDestinationConfiguration(_roleARN!!, _indexName!!, _s3Configuration!!, _bufferingHints,
          _cloudWatchLoggingOptions, _clusterEndpoint, _domainARN, _indexRotationPeriod, _processingConfiguration,
          _retryOptions, _s3BackupMode, _typeName, _vpcConfiguration)
    } else {
      // Synthetic constructor that applies the default values for the properties flagged in the mask
      val localConstructor = this.defaultConstructor
          ?: ElasticsearchDestinationConfiguration::class.java.getDeclaredConstructor(ARN::class.java,
              String::class.java, S3DestinationConfiguration::class.java, BufferingHints::class.java,
              CloudWatchLoggingOptions::class.java, String::class.java, ARN::class.java,
              IndexRotationPeriod::class.java, ProcessingConfiguration::class.java, RetryOptions::class.java,
              ElasticS3BackupMode::class.java, String::class.java, VpcConfiguration::class.java,
              Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
              .also { this.defaultConstructor = it }
      // The mask tells the synthetic constructor which parameters to replace with defaults, and
      // the trailing null fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(_roleARN, _indexName, _s3Configuration, _bufferingHints,
          _cloudWatchLoggingOptions, _clusterEndpoint, _domainARN, _indexRotationPeriod, _processingConfiguration,
          _retryOptions, _s3BackupMode, _typeName, _vpcConfiguration, mask, null)
    }
  }
}
