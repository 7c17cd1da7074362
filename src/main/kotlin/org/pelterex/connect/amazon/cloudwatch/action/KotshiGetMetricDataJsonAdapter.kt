/*
 * Converts GetMetricData to and from JSON. fromJson reads the required query list and both Instant
 * bounds without tracking them in the mask, then tracks the four optional fields in bits 3 through
 * 6. It throws when any required field is missing or null. When all optional fields appeared it
 * calls the plain constructor; otherwise it uses the cached synthetic default-arguments
 * constructor with the mask, so absent fields take their defaults.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.Instant
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatch.model.LabelOptions
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataQuery
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import org.pelterex.connect.amazon.cloudwatch.model.ScanBy
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiGetMetricDataJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<GetMetricData>("KotshiJsonAdapter(GetMetricData)") {
  /**
   * The delegate adapters, including the two for Instant, are resolved from the given Moshi
   * instance when this adapter is built.
   */
  private val metricDataQueriesAdapter: JsonAdapter<List<MetricDataQuery>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MetricDataQuery::class.java), emptySet(), "MetricDataQueries")

  private val startTimeAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "StartTime")

  private val endTimeAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "EndTime")

  private val nextTokenAdapter: JsonAdapter<NextToken?> =
      moshi.adapter(NextToken::class.java, emptySet(), "NextToken")

  private val scanByAdapter: JsonAdapter<ScanBy?> =
      moshi.adapter(ScanBy::class.java, emptySet(), "ScanBy")

  private val labelOptionsAdapter: JsonAdapter<LabelOptions?> =
      moshi.adapter(LabelOptions::class.java, emptySet(), "LabelOptions")

  /**
   * Index positions match the when branches in fromJson: 0 through 2 are the required fields, and
   * 3 through 6 the optional ones.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MetricDataQueries", "StartTime", "EndTime", "NextToken", "ScanBy", "MaxDataPoints", "LabelOptions")

  @Volatile
  private var defaultConstructor: Constructor<GetMetricData>? = null

  /**
   * Every property is written in declaration order; MaxDataPoints goes straight to the writer as a
   * number or null.
   */
  override fun toJson(writer: JsonWriter, value: GetMetricData?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("MetricDataQueries")
    metricDataQueriesAdapter.toJson(writer, value.MetricDataQueries)
    writer.name("StartTime")
    startTimeAdapter.toJson(writer, value.StartTime)
    writer.name("EndTime")
    endTimeAdapter.toJson(writer, value.EndTime)
    writer.name("NextToken")
    nextTokenAdapter.toJson(writer, value.NextToken)
    writer.name("ScanBy")
    scanByAdapter.toJson(writer, value.ScanBy)
    writer.name("MaxDataPoints")
    writer.value(value.MaxDataPoints)
    writer.name("LabelOptions")
    labelOptionsAdapter.toJson(writer, value.LabelOptions)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetMetricData? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetMetricData>()
    }
    // Only bits 3 to 6 are ever cleared here; bits 0 to 2 belong to required parameters without
    // defaults, so the synthetic constructor ignores them.
    var mask: Int = -1
    var metricDataQueries: List<MetricDataQuery>? = null
    var startTime: Instant? = null
    var endTime: Instant? = null
    var nextToken: NextToken? = null
    var scanBy: ScanBy? = null
    var maxDataPoints: Int? = null
    var labelOptions: LabelOptions? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Required fields clear no bit; a missing or null value is caught after the loop
          // instead.
          metricDataQueries = metricDataQueriesAdapter.fromJson(reader)
        }
        1 -> {
          startTime = startTimeAdapter.fromJson(reader)
        }
        2 -> {
          endTime = endTimeAdapter.fromJson(reader)
        }
        3 -> {
          nextToken = nextTokenAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          scanBy = scanByAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          // A null MaxDataPoints is consumed and left null, but bit 5 is still cleared as if a
          // value had been present.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            maxDataPoints = reader.nextInt()
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          labelOptions = labelOptionsAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // An unknown name is skipped along with its value, because selectName returned -1
          // without consuming it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three required fields are checked before throwing, so an object that lacks both times
    // reports StartTime and EndTime in one message.
    var errorBuilder: StringBuilder? = null
    if (metricDataQueries == null) {
      errorBuilder = errorBuilder.appendNullableError("MetricDataQueries")
    }
    if (startTime == null) {
      errorBuilder = errorBuilder.appendNullableError("StartTime")
    }
    if (endTime == null) {
      errorBuilder = errorBuilder.appendNullableError("EndTime")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xffffff87 keeps bits 0, 1, 2 and 7 upward set, so it matches only when all four optional
    // fields appeared.
    return if (mask == 0xffffff87.toInt()) {
      GetMetricData(
          MetricDataQueries = metricDataQueries!!,
          StartTime = startTime!!,
          EndTime = endTime!!,
          NextToken = nextToken,
          ScanBy = scanBy,
          MaxDataPoints = maxDataPoints,
          LabelOptions = labelOptions
      )
    } else {
      // Example: input with the three required fields plus NextToken clears only bit 3, giving
      // 0xfffffff7, so ScanBy, MaxDataPoints and LabelOptions take their defaults.
      val localConstructor = defaultConstructor ?: GetMetricData::class.java.getDeclaredConstructor(List::class.java, Instant::class.java, Instant::class.java, NextToken::class.java, ScanBy::class.java, Int::class.javaObjectType, LabelOptions::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      // The arguments are the seven properties in declaration order, then the mask and a null
      // marker, matching the signature looked up above.
      localConstructor.newInstance(
          metricDataQueries,
          startTime,
          endTime,
          nextToken,
          scanBy,
          maxDataPoints,
          labelOptions,
          mask,
          null
      )
    }
  }
}
