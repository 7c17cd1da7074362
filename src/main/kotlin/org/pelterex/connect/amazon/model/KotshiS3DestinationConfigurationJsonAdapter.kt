/*
 * Converts S3DestinationConfiguration to and from JSON objects whose keys are the capitalized
 * names in options. toJson writes every key in a fixed order and hands nested types to adapters
 * obtained from Moshi at construction. fromJson reads keys in any order, rejects input lacking
 * BucketARN or RoleARN, and records in a bitmask which optional keys it saw. That bitmask decides
 * between the plain constructor and a reflectively found constructor that applies defaults, which
 * is cached in defaultConstructor across calls.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiS3DestinationConfigurationJsonAdapter(moshi: Moshi): NamedJsonAdapter<S3DestinationConfiguration>("KotshiJsonAdapter(S3DestinationConfiguration)") {
  /**
   * Each nested adapter is looked up once per adapter instance, and the last argument is the JSON
   * key Moshi cites in its error messages.
   */
  private val bucketARNAdapter: JsonAdapter<ARN?> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "BucketARN")
  private val roleARNAdapter: JsonAdapter<ARN?> = moshi.adapter(ARN::class.java, kotlin.collections.emptySet(), "RoleARN")
  private val bufferingHintsAdapter: JsonAdapter<BufferingHints?> = moshi.adapter(BufferingHints::class.java, kotlin.collections.emptySet(), "BufferingHints")
  private val cloudWatchLoggingOptionsAdapter: JsonAdapter<CloudWatchLoggingOptions?> = moshi.adapter(CloudWatchLoggingOptions::class.java, kotlin.collections.emptySet(), "CloudWatchLoggingOptions")
  private val compressionFormatAdapter: JsonAdapter<CompressionFormat?> = moshi.adapter(CompressionFormat::class.java, kotlin.collections.emptySet(), "CompressionFormat")
  private val encryptionConfigurationAdapter: JsonAdapter<EncryptionConfiguration?> = moshi.adapter(EncryptionConfiguration::class.java, kotlin.collections.emptySet(), "EncryptionConfiguration")

  /**
   * selectName returns the position of a matched key in this list, so the branch numbers in
   * fromJson depend on this exact order; reordering names without renumbering branches would store
   * values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "BucketARN", 
    "RoleARN", 
    "BufferingHints", 
    "CloudWatchLoggingOptions", 
    "CompressionFormat", 
    "EncryptionConfiguration", 
    "ErrorOutputPrefix", 
    "Prefix")

  /**
   * The constructor is looked up lazily and stored here; concurrent first calls may each look it
   * up, and each stores the same constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<S3DestinationConfiguration>? = null

  /**
   * A null value becomes a JSON null; otherwise all eight keys are written, and null-valued ones
   * are kept or dropped according to the writer's own null setting.
   */
  override fun toJson(writer: JsonWriter, value: S3DestinationConfiguration?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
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
    writer.name("EncryptionConfiguration")
    encryptionConfigurationAdapter.toJson(writer, value.encryptionConfiguration)
    writer.name("ErrorOutputPrefix")
    writer.value(value.errorOutputPrefix)
    writer.name("Prefix")
    writer.value(value.prefix)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): S3DestinationConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    var bucketARN1: ARN? = null
    var roleARN1: ARN? = null
    var bufferingHints1: BufferingHints? = null
    var cloudWatchLoggingOptions1: CloudWatchLoggingOptions? = null
    var compressionFormat1: CompressionFormat? = null
    var encryptionConfiguration1: EncryptionConfiguration? = null
    var errorOutputPrefix1: String? = null
    var prefix1: String? = null
    // Starts with every bit set, and reading optional key n clears bit n, so a set bit means that
    // parameter was absent; bits 0 and 1 are never cleared because BucketARN and RoleARN are
    // required.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bucketARN1 = bucketARNAdapter.fromJson(reader)
        }
        1 -> {
          roleARN1 = roleARNAdapter.fromJson(reader)
        }
        2 -> {
          bufferingHints1 = bufferingHintsAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null is passed through instead
          // of the property's default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cloudWatchLoggingOptions1 = cloudWatchLoggingOptionsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          compressionFormat1 = compressionFormatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          encryptionConfiguration1 = encryptionConfigurationAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          errorOutputPrefix1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          prefix1 = if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
            null
          } else {
            reader.nextString()
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit null counts the same as a missing key, and both required names are collected
    // before throwing, so one exception can list both, followed by the reader path.
    var missingProperties: StringBuilder? = null
    if (bucketARN1 == null) {
      missingProperties = missingProperties.appendNullableError("BucketARN")
    }
    if (roleARN1 == null) {
      missingProperties = missingProperties.appendNullableError("RoleARN")
    }
    if (missingProperties != null) {
      missingProperties.append(" (at path ${reader.path})")
      throw JsonDataException(missingProperties.toString())
    }
    // 0xffffff03 is the mask left when all six optional keys were read, with bits 2 to 7 cleared.
    // For example, input with only BucketARN, RoleARN and Prefix leaves mask0 at 0xffffff7f, so
    // the reflective branch runs and the five absent properties take their defaults.
    val result: S3DestinationConfiguration = if (mask0 == 0xffffff03.toInt()) {
      S3DestinationConfiguration(
        bucketARN = bucketARN1!!,
        roleARN = roleARN1!!,
        bufferingHints = bufferingHints1,
        cloudWatchLoggingOptions = cloudWatchLoggingOptions1,
        compressionFormat = compressionFormat1,
        encryptionConfiguration = encryptionConfiguration1,
        errorOutputPrefix = errorOutputPrefix1,
        prefix = prefix1
      )
    } else {
      // The parameter list must match the constructor taking the values, an Int mask and a
      // DefaultConstructorMarker; a set mask bit makes Kotlin substitute that parameter's default,
      // and the trailing null fills the marker slot.
      val localConstructor: Constructor<S3DestinationConfiguration> = this.defaultConstructor ?: S3DestinationConfiguration::class.java.getDeclaredConstructor(ARN::class.java, ARN::class.java, BufferingHints::class.java, CloudWatchLoggingOptions::class.java, CompressionFormat::class.java, EncryptionConfiguration::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.defaultConstructor = it}
      localConstructor.newInstance(
        bucketARN1,
        roleARN1,
        bufferingHints1,
        cloudWatchLoggingOptions1,
        compressionFormat1,
        encryptionConfiguration1,
        errorOutputPrefix1,
        prefix1,
        mask0,
        null)
    }
    return result
  }
}
