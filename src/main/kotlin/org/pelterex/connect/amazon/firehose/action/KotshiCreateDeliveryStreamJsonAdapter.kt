/*
 * Converts CreateDeliveryStream values to and from JSON objects with Moshi, passing each of the
 * eleven properties to an adapter fetched from the Moshi instance at construction. toJson writes
 * every key in a fixed order. fromJson matches keys through options and records in a bit mask
 * which optional keys appeared. It rejects input lacking DeliveryStreamName or DeliveryStreamType,
 * then builds the value either through the plain constructor or through a defaults constructor
 * found by reflection and driven by the mask. That constructor is looked up on first need and
 * cached for later calls.
 */
package org.pelterex.connect.amazon.firehose.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.model.DeliveryStreamType
import org.pelterex.connect.amazon.core.model.Tag
import org.pelterex.connect.amazon.model.DeliveryStreamEncryptionConfigurationInput
import org.pelterex.connect.amazon.model.DeliveryStreamName
import org.pelterex.connect.amazon.model.ElasticsearchDestinationConfiguration
import org.pelterex.connect.amazon.model.ExtendedS3DestinationConfiguration
import org.pelterex.connect.amazon.model.HttpEndpointDestinationConfiguration
import org.pelterex.connect.amazon.model.KinesisStreamSourceConfiguration
import org.pelterex.connect.amazon.model.RedshiftDestinationConfiguration
import org.pelterex.connect.amazon.model.S3DestinationConfiguration
import org.pelterex.connect.amazon.model.SplunkDestinationConfiguration
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

/**
 * Besides the property adapters, the only state an instance keeps between calls is the cached
 * constructor, so one adapter serves repeated reads and writes.
 */
@InternalKotshiApi
class KotshiCreateDeliveryStreamJsonAdapter(moshi: Moshi) : NamedJsonAdapter<CreateDeliveryStream>("KotshiJsonAdapter(CreateDeliveryStream)") {
  /**
   * Each property adapter is fetched once here; the third argument to moshi.adapter is a name
   * Moshi uses in its message if looking up that adapter fails.
   */
  private val deliveryStreamNameAdapter: JsonAdapter<DeliveryStreamName> = moshi.adapter(DeliveryStreamName::class.java, emptySet(), "DeliveryStreamName")

  private val deliveryStreamTypeAdapter: JsonAdapter<DeliveryStreamType> = moshi.adapter(DeliveryStreamType::class.java, emptySet(), "DeliveryStreamType")

  private val deliveryStreamEncryptionConfigurationInputAdapter: JsonAdapter<DeliveryStreamEncryptionConfigurationInput> = moshi.adapter(DeliveryStreamEncryptionConfigurationInput::class.java, emptySet(), "DeliveryStreamEncryptionConfigurationInput")

  private val elasticsearchDestinationConfigurationAdapter: JsonAdapter<ElasticsearchDestinationConfiguration> = moshi.adapter(ElasticsearchDestinationConfiguration::class.java, emptySet(), "ElasticsearchDestinationConfiguration")

  private val extendedS3DestinationConfigurationAdapter: JsonAdapter<ExtendedS3DestinationConfiguration> = moshi.adapter(ExtendedS3DestinationConfiguration::class.java, emptySet(), "ExtendedS3DestinationConfiguration")

  private val httpEndpointDestinationConfigurationAdapter: JsonAdapter<HttpEndpointDestinationConfiguration> = moshi.adapter(HttpEndpointDestinationConfiguration::class.java, emptySet(), "HttpEndpointDestinationConfiguration")

  private val kinesisStreamSourceConfigurationAdapter: JsonAdapter<KinesisStreamSourceConfiguration> = moshi.adapter(KinesisStreamSourceConfiguration::class.java, emptySet(), "KinesisStreamSourceConfiguration")

  private val redshiftDestinationConfigurationAdapter: JsonAdapter<RedshiftDestinationConfiguration> = moshi.adapter(RedshiftDestinationConfiguration::class.java, emptySet(), "RedshiftDestinationConfiguration")

  private val s3DestinationConfigurationAdapter: JsonAdapter<S3DestinationConfiguration> = moshi.adapter(S3DestinationConfiguration::class.java, emptySet(), "S3DestinationConfiguration")

  private val splunkDestinationConfigurationAdapter: JsonAdapter<SplunkDestinationConfiguration> = moshi.adapter(SplunkDestinationConfiguration::class.java, emptySet(), "SplunkDestinationConfiguration")

  /**
   * Tags is a List<Tag>, so its type is built as a parameterized type, letting Moshi choose a list
   * adapter for Tag elements.
   */
  private val tagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "Tags")

  /**
   * selectName returns the index of a name in this list, so this order must match the branch
   * numbers in fromJson; reordering without renumbering would read values into the wrong
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "DeliveryStreamName",
      "DeliveryStreamType",
      "DeliveryStreamEncryptionConfigurationInput",
      "ElasticsearchDestinationConfiguration",
      "ExtendedS3DestinationConfiguration",
      "HttpEndpointDestinationConfiguration",
      "KinesisStreamSourceConfiguration",
      "RedshiftDestinationConfiguration",
      "S3DestinationConfiguration",
      "SplunkDestinationConfiguration",
      "Tags")

  @Volatile
  private var defaultConstructor: Constructor<CreateDeliveryStream>? = null

  /**
   * A null value is written as JSON null. Otherwise all eleven keys are written, including those
   * whose property is null; each value, null or not, goes to its adapter as is.
   */
  override fun toJson(writer: JsonWriter, value: CreateDeliveryStream?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("DeliveryStreamName")
    deliveryStreamNameAdapter.toJson(writer, value.deliveryStreamName)
    writer.name("DeliveryStreamType")
    deliveryStreamTypeAdapter.toJson(writer, value.deliveryStreamType)
    writer.name("DeliveryStreamEncryptionConfigurationInput")
    deliveryStreamEncryptionConfigurationInputAdapter.toJson(writer, value.deliveryStreamEncryptionConfigurationInput)
    writer.name("ElasticsearchDestinationConfiguration")
    elasticsearchDestinationConfigurationAdapter.toJson(writer, value.elasticsearchDestinationConfiguration)
    writer.name("ExtendedS3DestinationConfiguration")
    extendedS3DestinationConfigurationAdapter.toJson(writer, value.extendedS3DestinationConfiguration)
    writer.name("HttpEndpointDestinationConfiguration")
    httpEndpointDestinationConfigurationAdapter.toJson(writer, value.httpEndpointDestinationConfiguration)
    writer.name("KinesisStreamSourceConfiguration")
    kinesisStreamSourceConfigurationAdapter.toJson(writer, value.kinesisStreamSourceConfiguration)
    writer.name("RedshiftDestinationConfiguration")
    redshiftDestinationConfigurationAdapter.toJson(writer, value.redshiftDestinationConfiguration)
    writer.name("S3DestinationConfiguration")
    s3DestinationConfigurationAdapter.toJson(writer, value.s3DestinationConfiguration)
    writer.name("SplunkDestinationConfiguration")
    splunkDestinationConfigurationAdapter.toJson(writer, value.splunkDestinationConfiguration)
    writer.name("Tags")
    tagsAdapter.toJson(writer, value.tags)
    writer.endObject()
  }

  /**
   * Reads one object; a JSON null token yields null rather than an error.
   */
  override fun fromJson(reader: JsonReader): CreateDeliveryStream? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // Each cleared bit marks an optional property that was present in the JSON
    var mask = -1
    // Required values stay null until read; the check after the loop turns a missing one into an
    // error.
    var deliveryStreamName: DeliveryStreamName? = null
    var deliveryStreamType: DeliveryStreamType? = null
    var deliveryStreamEncryptionConfigurationInput: DeliveryStreamEncryptionConfigurationInput? = null
    var elasticsearchDestinationConfiguration: ElasticsearchDestinationConfiguration? = null
    var extendedS3DestinationConfiguration: ExtendedS3DestinationConfiguration? = null
    var httpEndpointDestinationConfiguration: HttpEndpointDestinationConfiguration? = null
    var kinesisStreamSourceConfiguration: KinesisStreamSourceConfiguration? = null
    var redshiftDestinationConfiguration: RedshiftDestinationConfiguration? = null
    var s3DestinationConfiguration: S3DestinationConfiguration? = null
    var splunkDestinationConfiguration: SplunkDestinationConfiguration? = null
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is read again and its last value wins; its mask bit is simply
      // cleared a second time.
      when (reader.selectName(options)) {
        0 -> deliveryStreamName = deliveryStreamNameAdapter.fromJson(reader)
        1 -> deliveryStreamType = deliveryStreamTypeAdapter.fromJson(reader)
        2 -> {
          deliveryStreamEncryptionConfigurationInput = deliveryStreamEncryptionConfigurationInputAdapter.fromJson(reader)
          // A key present with a JSON null value still clears its bit, so the explicit null is
          // passed instead of the constructor default.
          mask = mask and 0x4.inv()
        }
        3 -> {
          elasticsearchDestinationConfiguration = elasticsearchDestinationConfigurationAdapter.fromJson(reader)
          mask = mask and 0x8.inv()
        }
        4 -> {
          extendedS3DestinationConfiguration = extendedS3DestinationConfigurationAdapter.fromJson(reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          httpEndpointDestinationConfiguration = httpEndpointDestinationConfigurationAdapter.fromJson(reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          kinesisStreamSourceConfiguration = kinesisStreamSourceConfigurationAdapter.fromJson(reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          redshiftDestinationConfiguration = redshiftDestinationConfigurationAdapter.fromJson(reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          s3DestinationConfiguration = s3DestinationConfigurationAdapter.fromJson(reader)
          mask = mask and 0x100.inv()
        }
        9 -> {
          splunkDestinationConfiguration = splunkDestinationConfigurationAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        10 -> {
          tags = tagsAdapter.fromJson(reader)
          mask = mask and 0x400.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipping only the name would leave its value in the stream to
          // be read as the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required names are checked before throwing, so one JsonDataException can name each
    // missing one; the reader's path is appended to locate the object.
    var _errorExcessField: StringBuilder? = null
    if (deliveryStreamName == null) {
      _errorExcessField = _errorExcessField.appendNullableError("DeliveryStreamName")
    }
    if (deliveryStreamType == null) {
      _errorExcessField = _errorExcessField.appendNullableError("DeliveryStreamType")
    }
    if (_errorExcessField != null) {
      _errorExcessField.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_errorExcessField.toString())
    }
    // -2045 is -1 with bits 0x4 through 0x400 cleared (their sum is 0x7FC, which is 2044), which
    // happens only when all nine optional keys appeared; then every argument is known and the
    // plain constructor is called. Bits 0x1 and 0x2 belong to the required properties and are
    // never cleared.
    val _result = if (mask == -2045) {
      CreateDeliveryStream(
            deliveryStreamName = deliveryStreamName as DeliveryStreamName,
            deliveryStreamType = deliveryStreamType as DeliveryStreamType,
            deliveryStreamEncryptionConfigurationInput = deliveryStreamEncryptionConfigurationInput,
            elasticsearchDestinationConfiguration = elasticsearchDestinationConfiguration,
            extendedS3DestinationConfiguration = extendedS3DestinationConfiguration,
            httpEndpointDestinationConfiguration = httpEndpointDestinationConfiguration,
            kinesisStreamSourceConfiguration = kinesisStreamSourceConfiguration,
            redshiftDestinationConfiguration = redshiftDestinationConfiguration,
            s3DestinationConfiguration = s3DestinationConfiguration,
            splunkDestinationConfiguration = splunkDestinationConfiguration,
            tags = tags)
    } else {
      // Missing optional properties take the constructor's default values
      val localConstructor = defaultConstructor ?: CreateDeliveryStream::class.java.getDeclaredConstructor(
            DeliveryStreamName::class.java,
            DeliveryStreamType::class.java,
            DeliveryStreamEncryptionConfigurationInput::class.java,
            ElasticsearchDestinationConfiguration::class.java,
            ExtendedS3DestinationConfiguration::class.java,
            HttpEndpointDestinationConfiguration::class.java,
            KinesisStreamSourceConfiguration::class.java,
            RedshiftDestinationConfiguration::class.java,
            S3DestinationConfiguration::class.java,
            SplunkDestinationConfiguration::class.java,
            List::class.java,
            Int::class.java,
            DefaultConstructorMarker::class.java).also { defaultConstructor = it }
      // The set bits in mask tell this constructor which arguments to replace with defaults; for
      // example, with only the two required keys and Tags read, mask is -1 with 0x400 cleared,
      // which is -1025, so the eight other optional properties take defaults while tags keeps its
      // parsed value. The trailing null fills the DefaultConstructorMarker slot.
      localConstructor.newInstance(
            deliveryStreamName,
            deliveryStreamType,
            deliveryStreamEncryptionConfigurationInput,
            elasticsearchDestinationConfiguration,
            extendedS3DestinationConfiguration,
            httpEndpointDestinationConfiguration,
            kinesisStreamSourceConfiguration,
            redshiftDestinationConfiguration,
            s3DestinationConfiguration,
            splunkDestinationConfiguration,
            tags,
            mask,
            null)
    }
    // Exceptions thrown by the nested adapters during the loop are not caught here and reach the
    // caller.
    return _result
  }
}
