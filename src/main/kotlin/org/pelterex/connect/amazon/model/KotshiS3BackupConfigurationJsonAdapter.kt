/*
 * Converts S3BackupConfiguration to and from a JSON object with eight keys. Values of type ARN,
 * BufferingHints, CloudWatchLoggingOptions and EncryptionConfiguration go to delegate adapters
 * taken from the Moshi instance once, in the constructor. The three string keys are read and
 * written directly. Reading tracks the keys present in an eight-bit mask whose bit positions
 * follow the order of options. The final step uses either the plain constructor or the cached
 * default-arguments constructor. Adding or reordering a key means updating options, the when
 * indices, the mask bits, the -256 check and both constructor argument lists together.
 */
package org.pelterex.connect.amazon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiS3BackupConfigurationJsonAdapter(
  moshi: Moshi
) : NamedJsonAdapter<S3BackupConfiguration>("KotshiJsonAdapter(S3BackupConfiguration)") {
  /**
   * Each delegate is requested here once with an empty qualifier set, so fromJson and toJson reuse
   * it instead of asking Moshi again.
   */
  private val bucketARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(),
      "BucketARN")

  private val bufferingHintsAdapter: JsonAdapter<BufferingHints> = moshi.adapter(BufferingHints::class.java,
      emptySet(), "BufferingHints")

  private val cloudWatchLoggingOptionsAdapter: JsonAdapter<CloudWatchLoggingOptions> =
      moshi.adapter(CloudWatchLoggingOptions::class.java, emptySet(), "CloudWatchLoggingOptions")

  private val encryptionConfigurationAdapter: JsonAdapter<EncryptionConfiguration> =
      moshi.adapter(EncryptionConfiguration::class.java, emptySet(), "EncryptionConfiguration")

  private val roleARNAdapter: JsonAdapter<ARN> = moshi.adapter(ARN::class.java, emptySet(),
      "RoleARN")

  private val options: JsonReader.Options = JsonReader.Options.of("BucketARN", "BufferingHints",
      "CloudWatchLoggingOptions", "CompressionFormat", "EncryptionConfiguration",
      "ErrorOutputPrefix", "Prefix", "RoleARN")

  /**
   * Cached the same way as in the other adapters; a race between threads only repeats the
   * reflective lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<S3BackupConfiguration>? = null

  override fun toJson(writer: JsonWriter, `value`: S3BackupConfiguration?) {
    if (`value` == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    // Nested values are written by their delegate adapters right after the name, even when the
    // property is null, so those adapters handle the null.
    writer.name("BucketARN")
    bucketARNAdapter.toJson(writer, `value`.bucketARN)
    writer.name("BufferingHints")
    bufferingHintsAdapter.toJson(writer, `value`.bufferingHints)
    writer.name("CloudWatchLoggingOptions")
    cloudWatchLoggingOptionsAdapter.toJson(writer, `value`.cloudWatchLoggingOptions)
    writer.name("CompressionFormat").value(`value`.compressionFormat)
    writer.name("EncryptionConfiguration")
    encryptionConfigurationAdapter.toJson(writer, `value`.encryptionConfiguration)
    writer.name("ErrorOutputPrefix").value(`value`.errorOutputPrefix)
    writer.name("Prefix").value(`value`.prefix)
    writer.name("RoleARN")
    roleARNAdapter.toJson(writer, `value`.roleARN)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): S3BackupConfiguration? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<S3BackupConfiguration>()
    }

    // Each bit cleared marks a property that was present in the JSON.
    var mask = -1
    var bucketARN: ARN? = null
    var bufferingHints: BufferingHints? = null
    var cloudWatchLoggingOptions: CloudWatchLoggingOptions? = null
    var compressionFormat: String? = null
    var encryptionConfiguration: EncryptionConfiguration? = null
    var errorOutputPrefix: String? = null
    var prefix: String? = null
    var roleARN: ARN? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The whole value goes to the delegate, null token included; unlike the string keys,
          // this adapter does no null check of its own here.
          bucketARN = bucketARNAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          bufferingHints = bufferingHintsAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          cloudWatchLoggingOptions = cloudWatchLoggingOptionsAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          // An explicit null is skipped, but the bit is still cleared, so compressionFormat stays
          // null instead of taking its default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            compressionFormat = reader.nextString()
          }
          mask = mask and 8.inv()
        }
        4 -> {
          encryptionConfiguration = encryptionConfigurationAdapter.fromJson(reader)
          // The bits continue as powers of two that match the option indices: index 4 is 0x10, and
          // so on up to index 7 at 0x80.
          mask = mask and 0x10.inv()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            errorOutputPrefix = reader.nextString()
          }
          mask = mask and 0x20.inv()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            prefix = reader.nextString()
          }
          mask = mask and 0x40.inv()
        }
        7 -> {
          roleARN = roleARNAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing properties get their defaults through the synthetic default-arguments constructor.
    val result = if (mask == -256) {
      S3BackupConfiguration(
        bucketARN = bucketARN,
    bufferingHints = bufferingHints,
    cloudWatchLoggingOptions = cloudWatchLoggingOptions,
    compressionFormat = compressionFormat,
    encryptionConfiguration = encryptionConfiguration,
    errorOutputPrefix = errorOutputPrefix,
    prefix = prefix,
    roleARN = roleARN
        )
    } else {
      // The parameter classes list the eight properties in declaration order, then the int mask
      // and DefaultConstructorMarker. newInstance must pass the values in that same order, with
      // null for the marker.
      val localConstructor = defaultConstructor ?: S3BackupConfiguration::class.java.getDeclaredConstructor(
          ARN::class.java, BufferingHints::class.java, CloudWatchLoggingOptions::class.java,
          String::class.java, EncryptionConfiguration::class.java, String::class.java,
          String::class.java, ARN::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      localConstructor.newInstance(bucketARN, bufferingHints, cloudWatchLoggingOptions,
          compressionFormat, encryptionConfiguration, errorOutputPrefix, prefix, roleARN, mask, null)
    }
    return result
  }
}
