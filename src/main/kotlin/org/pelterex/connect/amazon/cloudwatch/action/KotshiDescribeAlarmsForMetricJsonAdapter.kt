/*
 * Converts DescribeAlarmsForMetric to and from JSON. toJson writes each property under its own
 * name. fromJson matches names through a fixed options table and records in a bit mask which
 * optional fields appeared. It rejects a missing or null MetricName or Namespace. It then builds
 * the object, through the plain constructor when every optional field was seen and otherwise
 * through Kotlin's synthetic default-arguments constructor, which is looked up once by reflection
 * and cached.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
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
internal class KotshiDescribeAlarmsForMetricJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<DescribeAlarmsForMetric>("KotshiJsonAdapter(DescribeAlarmsForMetric)") {
  /**
   * The delegate adapters are resolved once, when this adapter is built, so each read or write
   * only uses them.
   */
  private val metricNameAdapter: JsonAdapter<MetricName?> =
      moshi.adapter(MetricName::class.java, emptySet(), "MetricName")

  private val namespaceAdapter: JsonAdapter<Namespace?> =
      moshi.adapter(Namespace::class.java, emptySet(), "Namespace")

  private val dimensionsAdapter: JsonAdapter<List<Dimension>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Dimension::class.java), emptySet(), "Dimensions")

  private val extendedStatisticAdapter: JsonAdapter<PercentileExtendedStatistic?> =
      moshi.adapter(PercentileExtendedStatistic::class.java, emptySet(), "ExtendedStatistic")

  private val statisticAdapter: JsonAdapter<Statistic?> =
      moshi.adapter(Statistic::class.java, emptySet(), "Statistic")

  private val unitAdapter: JsonAdapter<MetricUnit?> =
      moshi.adapter(MetricUnit::class.java, emptySet(), "Unit")

  /**
   * The order here must match the when branches in fromJson, because selectName returns a name's
   * position: 0 is MetricName and 6 is Unit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MetricName", "Namespace", "Dimensions", "ExtendedStatistic", "Period", "Statistic", "Unit")

  /**
   * The Volatile field publishes the cached constructor across threads; if two threads race, each
   * looks up the same constructor and either store is fine.
   */
  @Volatile
  private var defaultConstructor: Constructor<DescribeAlarmsForMetric>? = null

  /**
   * Every property is written in declaration order, nulls included; whether a null reaches the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: DescribeAlarmsForMetric?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("MetricName")
    metricNameAdapter.toJson(writer, value.MetricName)
    writer.name("Namespace")
    namespaceAdapter.toJson(writer, value.Namespace)
    writer.name("Dimensions")
    dimensionsAdapter.toJson(writer, value.Dimensions)
    writer.name("ExtendedStatistic")
    extendedStatisticAdapter.toJson(writer, value.ExtendedStatistic)
    writer.name("Period")
    writer.value(value.Period)
    writer.name("Statistic")
    statisticAdapter.toJson(writer, value.Statistic)
    writer.name("Unit")
    unitAdapter.toJson(writer, value.Unit)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DescribeAlarmsForMetric? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DescribeAlarmsForMetric>()
    }
    // Every bit starts set. Each optional field seen clears its parameter's bit, from bit 2 for
    // Dimensions to bit 6 for Unit, while bits 0 and 1 for the required fields stay set.
    var mask: Int = -1
    var metricName: MetricName? = null
    var namespace: Namespace? = null
    var dimensions: List<Dimension>? = null
    var extendedStatistic: PercentileExtendedStatistic? = null
    var period: Int? = null
    var statistic: Statistic? = null
    var unit: MetricUnit? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Required fields clear no bit because they have no default; their presence is checked
          // after the loop.
          metricName = metricNameAdapter.fromJson(reader)
        }
        1 -> {
          namespace = namespaceAdapter.fromJson(reader)
        }
        2 -> {
          dimensions = dimensionsAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          extendedStatistic = extendedStatisticAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // A JSON null is consumed and leaves period null, but it still counts as present and
          // clears bit 4.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            period = reader.nextInt()
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          statistic = statisticAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          unit = unitAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // An unknown name comes back as -1 without being consumed, so both the name and its
          // value are skipped to keep the reader in step.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both required fields are checked before anything is thrown, so one exception names every
    // missing or null field, together with the path.
    var errorBuilder: StringBuilder? = null
    if (metricName == null) {
      errorBuilder = errorBuilder.appendNullableError("MetricName")
    }
    if (namespace == null) {
      errorBuilder = errorBuilder.appendNullableError("Namespace")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xffffff83 leaves only bits 0, 1 and 7 through 31 set, which means all five optional fields
    // appeared, so the plain constructor gets every value.
    return if (mask == 0xffffff83.toInt()) {
      DescribeAlarmsForMetric(
          MetricName = metricName!!,
          Namespace = namespace!!,
          Dimensions = dimensions,
          ExtendedStatistic = extendedStatistic,
          Period = period,
          Statistic = statistic,
          Unit = unit
      )
    } else {
      // Example: an input with only MetricName, Namespace and Period clears just bit 4, giving
      // 0xffffffef; the set bits 2, 3, 5 and 6 then make the synthetic constructor use defaults
      // for the other four fields.
      val localConstructor = defaultConstructor ?: DescribeAlarmsForMetric::class.java.getDeclaredConstructor(MetricName::class.java, Namespace::class.java, List::class.java, PercentileExtendedStatistic::class.java, Int::class.javaObjectType, Statistic::class.java, MetricUnit::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      // The arguments mirror the looked-up signature: the seven properties in order, then the
      // mask, then null for the marker.
      localConstructor.newInstance(
          metricName,
          namespace,
          dimensions,
          extendedStatistic,
          period,
          statistic,
          unit,
          mask,
          null
      )
    }
  }
}
