/*
 * Maps ExtendedS3DestinationConfiguration to and from a JSON object with twelve PascalCase keys.
 * Nested values go through adapters fetched once from the Moshi instance in the constructor, while
 * the two prefix strings are read and written directly. fromJson takes the keys in any order and
 * records each optional key it meets by clearing one bit in a mask. After checking the two ARNs,
 * it builds the object with the plain constructor or with the cached defaults constructor fed that
 * mask.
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
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Reads and writes ExtendedS3DestinationConfiguration. BucketARN and RoleARN are required; the
 * other ten properties take their constructor defaults when absent.
 */
@InternalKotshiApi
class KotshiExtendedS3DestinationConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<ExtendedS3DestinationConfiguration>("KotshiJsonAdapter(ExtendedS3DestinationConfiguration)") {
  /**
   * Lookup happens here, so a Moshi lacking an ARN adapter fails at construction; the third
   * argument names the field in Moshi's error messages.
   */
  private val bucketARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "BucketARN")

  private val roleARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(), "RoleARN")

  private val bufferingHintsAdapter: JsonAdapter<BufferingHints> = moshi.adapter(BufferingHints::class.java, emptySet(), "BufferingHints")

  private val cloudWatchLoggingOptionsAdapter: JsonAdapter<CloudWatchLoggingOptions> = moshi.adapter(CloudWatchLoggingOptions::class.java, emptySet(), "CloudWatchLoggingOptions")

  private val compressionFormatAdapter: JsonAdapter<CompressionFormat> = moshi.adapter(CompressionFormat::class.java, emptySet(), "CompressionFormat")

  private val dataFormatConversionConfigurationAdapter: JsonAdapter<DataFormatConversionConfiguration> = moshi.adapter(DataFormatConversionConfiguration::class.java, emptySet(), "DataFormatConversionConfiguration")

  private val encryptionConfigurationAdapter: JsonAdapter<EncryptionConfiguration> = moshi.adapter(EncryptionConfiguration::class.java, emptySet(), "EncryptionConfiguration")

  private val processingConfigurationAdapter: JsonAdapter<ProcessingConfiguration> = moshi.adapter(ProcessingConfiguration::class.java, emptySet(), "ProcessingConfiguration")

  private val s3BackupConfigurationAdapter: JsonAdapter<S3BackupConfiguration> = moshi.adapter(S3BackupConfiguration::class.java, emptySet(), "S3BackupConfiguration")

  /**
   * Reads and writes the S3BackupMode key as a RedshiftBackupMode, matching the property's
   * declared type.
   */
  private val s3BackupModeAdapter: JsonAdapter<RedshiftBackupMode> = moshi.adapter(RedshiftBackupMode::class.java, emptySet(), "S3BackupMode")

  /**
   * selectName returns the index in this list. That index must stay aligned with the when
   * branches, and for optional keys index n clears mask bit n (BufferingHints at 2 clears 0x4).
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "BucketARN",
      "RoleARN",
      "BufferingHints",
      "CloudWatchLoggingOptions",
      "CompressionFormat",
      "DataFormatConversionConfiguration",
      "EncryptionConfiguration",
      "ErrorOutputPrefix",
      "Prefix",
      "ProcessingConfiguration",
      "S3BackupConfiguration",
      "S3BackupMode")

  /**
   * Filled on the first use of the defaults path; concurrent first calls may each resolve it, and
   * the last write wins with an equivalent constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<ExtendedS3DestinationConfiguration>? = null

  override fun toJson(writer: JsonWriter, value: ExtendedS3DestinationConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Every key is named in the same fixed order; for null values, the writer and the nested
    // adapter decide what, if anything, appears.
    writer.name("BucketARN")
    bucketARNAdapter.toJson(writer, value.bucketARN)
    writer.name("RoleARN")
    roleARNAdapter.toJson(writer, value.roleARN)
    writer.name("BufferingHints")
    bufferingHintsAdapter.toJson(writer, value.bufferingHints)
    writer.name("CloudWatchLoggingOptions")
    cloudWatchLoggingOptionsAdapter.toJson(writer, value.cloudWatchLoggingOptions)
    writer.name("CompressionFormat")
    compressionFormatAdapter.toJson(writer, value.compressionFormat)
    writer.name("DataFormatConversionConfiguration")
    dataFormatConversionConfigurationAdapter.toJson(writer, value.dataFormatConversionConfiguration)
    writer.name("EncryptionConfiguration")
    encryptionConfigurationAdapter.toJson(writer, value.encryptionConfiguration)
    // value(String?) with a null makes Moshi's writer drop the pending key unless serializeNulls
    // is on.
    writer.name("ErrorOutputPrefix").value(value.errorOutputPrefix)
    writer.name("Prefix").value(value.prefix)
    writer.name("ProcessingConfiguration")
    processingConfigurationAdapter.toJson(writer, value.processingConfiguration)
    writer.name("S3BackupConfiguration")
    s3BackupConfigurationAdapter.toJson(writer, value.s3BackupConfiguration)
    writer.name("S3BackupMode")
    s3BackupModeAdapter.toJson(writer, value.s3BackupMode)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ExtendedS3DestinationConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // All bits start set, and bits 2 to 11 are cleared as the matching optional keys are read.
    // Bits 0 and 1 are never cleared because the ARN parameters have no defaults, so the
    // constructor does not consult those bits.
    var mask = -1
    var bucketARN: ARN? = null
    var roleARN: ARN? = null
    var bufferingHints: BufferingHints? = null
    var cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null
    var compressionFormat: CompressionFormat? = null
    var dataFormatConversionConfiguration: DataFormatConversionConfiguration? = null
    var encryptionConfiguration: EncryptionConfiguration? = null
    var errorOutputPrefix: String? = null
    var prefix: String? = null
    var processingConfiguration: ProcessingConfiguration? = null
    var s3BackupConfiguration: S3BackupConfiguration? = null
    var s3BackupMode: RedshiftBackupMode? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys clear no bit; the adapter's result is checked for null after the loop.
        0 -> bucketARN = bucketARNAdapter.fromJson(reader)
        1 -> roleARN = roleARNAdapter.fromJson(reader)
        2 -> {
          // The bit is cleared whatever the nested adapter returns, so an explicit JSON null
          // counts as present.
          bufferingHints = bufferingHintsAdapter.fromJson(reader)
          mask = mask and 0x4.inv()
        }
        3 -> {
          cloudWatchLoggingOptions = cloudWatchLoggingOptionsAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          compressionFormat = compressionFormatAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          dataFormatConversionConfiguration = dataFormatConversionConfigurationAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          encryptionConfiguration = encryptionConfigurationAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          // A JSON null is skipped, not assigned. With duplicate keys such as Prefix "a" followed
          // by Prefix null, the earlier "a" is kept, whereas a repeated adapter-read key is
          // overwritten by the later value, null included.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            errorOutputPrefix = reader.nextString()
          }
          mask = mask and 0x80.inv()
        }
        8 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            prefix = reader.nextString()
          }
          mask = mask and 0x100.inv()
        }
        9 -> {
          processingConfiguration = processingConfigurationAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        10 -> {
          s3BackupConfiguration = s3BackupConfigurationAdapter.fromJson(reader)
          mask = mask and 0x400.inv()
        }
        11 -> {
          s3BackupMode = s3BackupModeAdapter.fromJson(reader)
          mask = mask and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array, so an unknown structure is passed
          // over in one step.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both missing ARNs are collected into one message before throwing, so input lacking both
    // reports both names along with the reader path.
    var errorBuilder: StringBuilder? = null
    if (bucketARN == null) {
      errorBuilder = errorBuilder.appendNullableError("BucketARN")
    }
    if (roleARN == null) {
      errorBuilder = errorBuilder.appendNullableError("RoleARN")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -4093 is -1 with bits 2 to 11 cleared: every optional property was read.
    if (mask == -4093) {
      // Reached only when every optional key appeared, so each value read, null included, is
      // passed on as is.
      return ExtendedS3DestinationConfiguration(
          bucketARN = bucketARN!!,
          roleARN = roleARN!!,
          bufferingHints = bufferingHints,
          cloudWatchLoggingOptions = cloudWatchLoggingOptions,
          compressionFormat = compressionFormat,
          dataFormatConversionConfiguration = dataFormatConversionConfiguration,
          encryptionConfiguration = encryptionConfiguration,
          errorOutputPrefix = errorOutputPrefix,
          prefix = prefix,
          processingConfiguration = processingConfiguration,
          s3BackupConfiguration = s3BackupConfiguration,
          s3BackupMode = s3BackupMode
      )
    }
    // Example: BucketARN, RoleARN and Prefix alone give -1 with bit 8 cleared, which is -257, so
    // this path runs and every other optional property takes its declared default. The parameter
    // classes must list the twelve properties in declaration order, then the Int mask and the
    // marker, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor = defaultConstructor ?: ExtendedS3DestinationConfiguration::class.java.getDeclaredConstructor(
        ARN::class.java,
        ARN::class.java,
        BufferingHints::class.java,
        CloudWatchLoggingOptions::class.java,
        CompressionFormat::class.java,
        DataFormatConversionConfiguration::class.java,
        EncryptionConfiguration::class.java,
        String::class.java,
        String::class.java,
        ProcessingConfiguration::class.java,
        S3BackupConfiguration::class.java,
        RedshiftBackupMode::class.java,
        Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java
    ).also { defaultConstructor = it }
    // For each parameter whose mask bit is still set, the value passed here is replaced by that
    // parameter's declared default.
    return localConstructor.newInstance(bucketARN, roleARN, bufferingHints, cloudWatchLoggingOptions, compressionFormat,
        dataFormatConversionConfiguration, encryptionConfiguration, errorOutputPrefix, prefix, processingConfiguration,
        s3BackupConfiguration, s3BackupMode, mask, null)
  }
}
