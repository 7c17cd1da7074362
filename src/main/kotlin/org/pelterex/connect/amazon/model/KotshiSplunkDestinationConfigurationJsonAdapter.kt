/*
 * Converts SplunkDestinationConfiguration to and from a JSON object through Moshi, using one
 * Moshi-provided adapter per nested field type and a hand-written loop over the field names.
 * fromJson matches each name against options by position and records in a bit mask which of the
 * six optional fields appeared. It then rejects the object if any of the three required fields is
 * missing or null. Finally it builds the value either directly or through a reflectively found
 * constructor that fills in defaults. toJson writes every field in the same order as options.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import java.util.UUID
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiSplunkDestinationConfigurationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<SplunkDestinationConfiguration>("KotshiJsonAdapter(SplunkDestinationConfiguration)"){
  /**
   * Each nested adapter is fetched from Moshi once, when this adapter is constructed, and reused
   * for every read and write.
   */
  private val nullableHECEndpointTypeAdapter: JsonAdapter<HECEndpointType> = moshi.adapter<HECEndpointType>(HECEndpointType::class.java, emptySet(), "HECEndpointType")

  private val nullableHECTokenAdapter: JsonAdapter<UUID> = moshi.adapter<UUID>(UUID::class.java, emptySet(), "HECToken")

  private val nullableCloudWatchLoggingOptionsAdapter: JsonAdapter<CloudWatchLoggingOptions> = moshi.adapter<CloudWatchLoggingOptions>(CloudWatchLoggingOptions::class.java, emptySet(), "CloudWatchLoggingOptions")

  private val nullableProcessingConfigurationAdapter: JsonAdapter<ProcessingConfiguration> = moshi.adapter<ProcessingConfiguration>(ProcessingConfiguration::class.java, emptySet(), "ProcessingConfiguration")

  private val nullableRetryOptionsAdapter: JsonAdapter<RetryOptions> = moshi.adapter<RetryOptions>(RetryOptions::class.java, emptySet(), "RetryOptions")

  private val nullableSplunkS3BackupModeAdapter: JsonAdapter<SplunkS3BackupMode> = moshi.adapter<SplunkS3BackupMode>(SplunkS3BackupMode::class.java, emptySet(), "S3BackupMode")

  private val nullableS3DestinationConfigurationAdapter: JsonAdapter<S3DestinationConfiguration> = moshi.adapter<S3DestinationConfiguration>(S3DestinationConfiguration::class.java, emptySet(), "S3Configuration")

  /**
   * A name's position in this list is the index selectName returns below, so the order must stay
   * in step with the when branches and with the parameter positions that the mask bits follow.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("HECEndpoint", 
      "HECEndpointType", 
      "HECToken", 
      "CloudWatchLoggingOptions", 
      "HECAcknowledgmentTimeoutInSeconds", 
      "ProcessingConfiguration", 
      "RetryOptions", 
      "S3BackupMode", 
      "S3Configuration")

  @Volatile
  private var constructorRef: Constructor<SplunkDestinationConfiguration>? = null

  /**
   * A JSON null yields null; otherwise the whole object is consumed, including values under
   * unknown names.
   */
  override fun fromJson(reader: JsonReader): SplunkDestinationConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<SplunkDestinationConfiguration>()
    }

    var hECEndpoint: String? = null
    var hECEndpointType: HECEndpointType? = null
    var hECToken: UUID? = null
    var cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null
    var hecAcknowledgmentTimeoutInSeconds: Int? = null
    var processingConfiguration: ProcessingConfiguration? = null
    var retryOptions: RetryOptions? = null
    var s3BackupMode: SplunkS3BackupMode? = null
    var s3Configuration: S3DestinationConfiguration? = null
    // Bits still set mark parameters that were absent and take their default value
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null HECEndpoint is skipped and the variable stays null, so the required-field check
          // after the loop reports it.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            hECEndpoint = reader.nextString()
          }
        }
        1 -> {
          // Whatever the nested adapter returns, null included, is kept; the check after the loop
          // catches a null here.
          hECEndpointType = nullableHECEndpointTypeAdapter.fromJson(reader)
        }
        2 -> {
          hECToken = nullableHECTokenAdapter.fromJson(reader)
        }
        3 -> {
          cloudWatchLoggingOptions = nullableCloudWatchLoggingOptionsAdapter.fromJson(reader)
          // Bit 3 stands for parameter index 3. It is cleared even when the value is JSON null, so
          // an explicit null reaches the constructor instead of the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            hecAcknowledgmentTimeoutInSeconds = reader.nextInt()
          }
          // Bit 4 is cleared even when a null was skipped, so a null timeout is passed to the
          // constructor rather than its default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          processingConfiguration = nullableProcessingConfigurationAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          retryOptions = nullableRetryOptionsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          s3BackupMode = nullableSplunkS3BackupModeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          s3Configuration = nullableS3DestinationConfigurationAdapter.fromJson(reader)
          // Bits 0 to 2, which belong to the required fields, are never cleared.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Every missing required name is gathered before a single exception is thrown, so one message
    // lists all of them, followed by the reader's path.
    var errorBuilder: StringBuilder? = null
    if (hECEndpoint == null) {
      errorBuilder = errorBuilder.appendNullableError("HECEndpoint")
    }
    if (hECEndpointType == null) {
      errorBuilder = errorBuilder.appendNullableError("HECEndpointType")
    }
    if (hECToken == null) {
      errorBuilder = errorBuilder.appendNullableError("HECToken")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }

    // 0xfffffe07 is -1 with bits 3 to 8 cleared, which happens only when all six optional names
    // appeared, so the plain constructor is used. If RetryOptions was absent, for example, bit 6
    // stays set, mask0 becomes 0xfffffe47, and the reflective branch runs instead.
    return if (mask0 == 0xfffffe07.toInt()) {
      SplunkDestinationConfiguration(HECEndpoint = hECEndpoint!!,
          HECEndpointType = hECEndpointType!!,
          HECToken = hECToken!!,
          CloudWatchLoggingOptions = cloudWatchLoggingOptions,
          HECAcknowledgmentTimeoutInSeconds = hecAcknowledgmentTimeoutInSeconds,
          ProcessingConfiguration = processingConfiguration,
          RetryOptions = retryOptions,
          S3BackupMode = s3BackupMode,
          S3Configuration = s3Configuration)
    } else {
      // Synthetic constructor that fills in defaults for the masked parameters
      val localConstructorRef = constructorRef
      val localConstructor: Constructor<SplunkDestinationConfiguration>
      if (localConstructorRef == null) {
        // The parameter list is the nine fields, then the int mask, then a
        // DefaultConstructorMarker. javaObjectType matches the nullable Int timeout, while
        // javaPrimitiveType matches the mask.
        localConstructor = SplunkDestinationConfiguration::class.java.getDeclaredConstructor(String::class.java, HECEndpointType::class.java, UUID::class.java, CloudWatchLoggingOptions::class.java, Int::class.javaObjectType, ProcessingConfiguration::class.java, RetryOptions::class.java, SplunkS3BackupMode::class.java, S3DestinationConfiguration::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        constructorRef = localConstructor
      } else {
        localConstructor = localConstructorRef
      }
      // The trailing null fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(hECEndpoint,
          hECEndpointType,
          hECToken,
          cloudWatchLoggingOptions,
          hecAcknowledgmentTimeoutInSeconds,
          processingConfiguration,
          retryOptions,
          s3BackupMode,
          s3Configuration,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: SplunkDestinationConfiguration?) {
    if (value == null) {
      writer.nullValue()
    } else {
      writer.beginObject()
      // Every name is written, even those whose value is null; whether such pairs reach the output
      // depends on the writer's null setting.
      writer.name("HECEndpoint")
      writer.value(value.HECEndpoint)
      writer.name("HECEndpointType")
      nullableHECEndpointTypeAdapter.toJson(writer, value.HECEndpointType)
      writer.name("HECToken")
      nullableHECTokenAdapter.toJson(writer, value.HECToken)
      writer.name("CloudWatchLoggingOptions")
      nullableCloudWatchLoggingOptionsAdapter.toJson(writer, value.CloudWatchLoggingOptions)
      writer.name("HECAcknowledgmentTimeoutInSeconds")
      // The cast selects the Number? overload of value, so a null timeout is written as a JSON
      // null.
      writer.value(value.HECAcknowledgmentTimeoutInSeconds as Number?)
      writer.name("ProcessingConfiguration")
      nullableProcessingConfigurationAdapter.toJson(writer, value.ProcessingConfiguration)
      writer.name("RetryOptions")
      nullableRetryOptionsAdapter.toJson(writer, value.RetryOptions)
      writer.name("S3BackupMode")
      nullableSplunkS3BackupModeAdapter.toJson(writer, value.S3BackupMode)
      writer.name("S3Configuration")
      nullableS3DestinationConfigurationAdapter.toJson(writer, value.S3Configuration)
      writer.endObject()
    }
  }
}
