/*
 * Converts GetMetricStatistics values to and from JSON objects with Moshi's streaming reader and
 * writer, using one delegate adapter per member type and reading Period directly as a number.
 * fromJson copies each recognised member into a local and records which optional members appeared
 * in a bit mask. It then rejects missing or null required members in a single exception. Finally
 * it builds the result through the plain constructor when every optional member was seen, or
 * otherwise through the Kotlin defaults constructor, so that absent members take their declared
 * defaults.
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
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.PercentileExtendedStatistic
import org.pelterex.connect.amazon.cloudwatch.model.Statistic
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiGetMetricStatisticsJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<GetMetricStatistics>("KotshiJsonAdapter(GetMetricStatistics)") {
  /**
   * Delegates are resolved from the Moshi instance when this adapter is built, so a member type
   * with no available adapter fails at construction rather than on the first read; the trailing
   * string is the field name Moshi uses in its error messages.
   */
  private val metricNameAdapter: JsonAdapter<MetricName?> =
      moshi.adapter(MetricName::class.java, emptySet(), "MetricName")

  private val namespaceAdapter: JsonAdapter<Namespace?> =
      moshi.adapter(Namespace::class.java, emptySet(), "Namespace")

  private val startTimeAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "StartTime")

  private val endTimeAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "EndTime")

  private val dimensionsAdapter: JsonAdapter<List<Dimension>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Dimension::class.java), emptySet(), "Dimensions")

  private val extendedStatisticsAdapter: JsonAdapter<List<PercentileExtendedStatistic>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PercentileExtendedStatistic::class.java), emptySet(), "ExtendedStatistics")

  private val statisticsAdapter: JsonAdapter<List<Statistic>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Statistic::class.java), emptySet(), "Statistics")

  private val unitAdapter: JsonAdapter<MetricUnit?> =
      moshi.adapter(MetricUnit::class.java, emptySet(), "Unit")

  /**
   * The order of these names fixes the indices that selectName returns, and the when branches in
   * fromJson match on those indices; reordering the strings without renumbering the branches sends
   * values into the wrong locals.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MetricName", "Namespace", "StartTime", "EndTime", "Period", "Dimensions", "ExtendedStatistics", "Statistics", "Unit")

  @Volatile
  private var defaultConstructor: Constructor<GetMetricStatistics>? = null

  /**
   * Writes every member in a fixed order, including optional ones that are null; whether a null
   * member actually appears in the output follows the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: GetMetricStatistics?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("MetricName")
    metricNameAdapter.toJson(writer, value.MetricName)
    writer.name("Namespace")
    namespaceAdapter.toJson(writer, value.Namespace)
    writer.name("StartTime")
    startTimeAdapter.toJson(writer, value.StartTime)
    writer.name("EndTime")
    endTimeAdapter.toJson(writer, value.EndTime)
    writer.name("Period")
    writer.value(value.Period)
    writer.name("Dimensions")
    dimensionsAdapter.toJson(writer, value.Dimensions)
    writer.name("ExtendedStatistics")
    extendedStatisticsAdapter.toJson(writer, value.ExtendedStatistics)
    writer.name("Statistics")
    statisticsAdapter.toJson(writer, value.Statistics)
    writer.name("Unit")
    unitAdapter.toJson(writer, value.Unit)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): GetMetricStatistics? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<GetMetricStatistics>()
    }
    // All bits start set. Each optional member that is read clears the bit at its constructor
    // position: Dimensions 5, ExtendedStatistics 6, Statistics 7 and Unit 8. Bits 0 to 4 belong to
    // required members and are never cleared.
    var mask: Int = -1
    var metricName: MetricName? = null
    var namespace: Namespace? = null
    var startTime: Instant? = null
    var endTime: Instant? = null
    var period: Int? = null
    var dimensions: List<Dimension>? = null
    var extendedStatistics: List<PercentileExtendedStatistic>? = null
    var statistics: List<Statistic>? = null
    var unit: MetricUnit? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          metricName = metricNameAdapter.fromJson(reader)
        }
        1 -> {
          namespace = namespaceAdapter.fromJson(reader)
        }
        2 -> {
          startTime = startTimeAdapter.fromJson(reader)
        }
        3 -> {
          endTime = endTimeAdapter.fromJson(reader)
        }
        // A JSON null is skipped, which leaves period null so the required-member check below
        // reports it; a non-integer such as 1.5 makes nextInt throw.
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            period = reader.nextInt()
          }
        }
        5 -> {
          dimensions = dimensionsAdapter.fromJson(reader)
          // 0xffffffdf is -1 with bit 5 (0x20) cleared. The bit is cleared whatever the delegate
          // returned, so an explicit null is passed through as null instead of being replaced by
          // the default.
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          extendedStatistics = extendedStatisticsAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          statistics = statisticsAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          unit = unitAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        -1 -> {
          // selectName leaves an unmatched name unconsumed, so the name must be skipped before its
          // value; unknown members are therefore ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // appendNullableError creates the builder on first use and appends each further name, so one
    // exception lists every missing or null required member.
    var errorBuilder: StringBuilder? = null
    if (metricName == null) {
      errorBuilder = errorBuilder.appendNullableError("MetricName")
    }
    if (namespace == null) {
      errorBuilder = errorBuilder.appendNullableError("Namespace")
    }
    if (startTime == null) {
      errorBuilder = errorBuilder.appendNullableError("StartTime")
    }
    if (endTime == null) {
      errorBuilder = errorBuilder.appendNullableError("EndTime")
    }
    if (period == null) {
      errorBuilder = errorBuilder.appendNullableError("Period")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffe1f is -1 with bits 5 to 8 (0x1e0) cleared, which means all four optional members
    // were present. If the JSON lacks only Unit, bit 8 stays set, the mask is 0xffffff1f, and the
    // reflective branch runs.
    return if (mask == 0xfffffe1f.toInt()) {
      GetMetricStatistics(
          MetricName = metricName!!,
          Namespace = namespace!!,
          StartTime = startTime!!,
          EndTime = endTime!!,
          Period = period!!,
          Dimensions = dimensions,
          ExtendedStatistics = extendedStatistics,
          Statistics = statistics,
          Unit = unit
      )
    } else {
      // The defaults constructor takes the nine parameters, then the mask and a
      // DefaultConstructorMarker slot, which receives the trailing null. Period is declared as a
      // primitive int, so reflection unboxes the validated value. For each set bit of an optional
      // parameter, the passed null is ignored and the declared default is used.
      val localConstructor = defaultConstructor ?: GetMetricStatistics::class.java.getDeclaredConstructor(MetricName::class.java, Namespace::class.java, Instant::class.java, Instant::class.java, Int::class.javaPrimitiveType, List::class.java, List::class.java, List::class.java, MetricUnit::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      localConstructor.newInstance(
          metricName,
          namespace,
          startTime,
          endTime,
          period,
          dimensions,
          extendedStatistics,
          statistics,
          unit,
          mask,
          null
      )
    }
  }
}
