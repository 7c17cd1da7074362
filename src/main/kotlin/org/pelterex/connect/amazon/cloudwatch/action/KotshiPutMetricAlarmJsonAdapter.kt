/*
 * Converts PutMetricAlarm values to and from JSON objects. AlarmName, ComparisonOperator and
 * EvaluationPeriods are required; the other nineteen members are optional. Typed members and lists
 * go through delegate adapters resolved from Moshi, while integers, booleans, strings and the
 * Double threshold are read directly. fromJson fills one local per member and clears a mask bit
 * for each optional member it sees. It reports all missing required members in one
 * JsonDataException, then calls the plain constructor when every optional member appeared, or the
 * cached Kotlin defaults constructor when any were absent.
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
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.ComparisonOperator
import org.pelterex.connect.amazon.cloudwatch.model.Dimension
import org.pelterex.connect.amazon.cloudwatch.model.EvaluateLowSampleCountPercentile
import org.pelterex.connect.amazon.cloudwatch.model.ExtendedStatistic
import org.pelterex.connect.amazon.cloudwatch.model.MetricDataQuery
import org.pelterex.connect.amazon.cloudwatch.model.MetricName
import org.pelterex.connect.amazon.cloudwatch.model.MetricUnit
import org.pelterex.connect.amazon.cloudwatch.model.Namespace
import org.pelterex.connect.amazon.cloudwatch.model.Statistic
import org.pelterex.connect.amazon.cloudwatch.model.TreatMissingData
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiPutMetricAlarmJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<PutMetricAlarm>("KotshiJsonAdapter(PutMetricAlarm)") {
  /**
   * All delegates are obtained once here, so a member type with no available Moshi adapter fails
   * when this adapter is created.
   */
  private val alarmNameAdapter: JsonAdapter<AlarmName?> =
      moshi.adapter(AlarmName::class.java, emptySet(), "AlarmName")

  private val comparisonOperatorAdapter: JsonAdapter<ComparisonOperator?> =
      moshi.adapter(ComparisonOperator::class.java, emptySet(), "ComparisonOperator")

  private val alarmActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "AlarmActions")

  private val dimensionsAdapter: JsonAdapter<List<Dimension>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Dimension::class.java), emptySet(), "Dimensions")

  private val evaluateLowSampleCountPercentileAdapter: JsonAdapter<EvaluateLowSampleCountPercentile?> =
      moshi.adapter(EvaluateLowSampleCountPercentile::class.java, emptySet(), "EvaluateLowSampleCountPercentile")

  private val extendedStatisticAdapter: JsonAdapter<ExtendedStatistic?> =
      moshi.adapter(ExtendedStatistic::class.java, emptySet(), "ExtendedStatistic")

  private val insufficientDataActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "InsufficientDataActions")

  private val metricNameAdapter: JsonAdapter<MetricName?> =
      moshi.adapter(MetricName::class.java, emptySet(), "MetricName")

  private val metricsAdapter: JsonAdapter<List<MetricDataQuery>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MetricDataQuery::class.java), emptySet(), "Metrics")

  private val namespaceAdapter: JsonAdapter<Namespace?> =
      moshi.adapter(Namespace::class.java, emptySet(), "Namespace")

  private val okActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "OKActions")

  private val statisticAdapter: JsonAdapter<Statistic?> =
      moshi.adapter(Statistic::class.java, emptySet(), "Statistic")

  private val tagsAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "Tags")

  private val treatMissingDataAdapter: JsonAdapter<TreatMissingData?> =
      moshi.adapter(TreatMissingData::class.java, emptySet(), "TreatMissingData")

  private val unitAdapter: JsonAdapter<MetricUnit?> =
      moshi.adapter(MetricUnit::class.java, emptySet(), "Unit")

  /**
   * selectName returns the position in this list, and fromJson's branches 0 to 21 depend on it.
   * The same order matches the constructor parameters, so branch n clears mask bit n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AlarmName", "ComparisonOperator", "EvaluationPeriods", "ActionsEnabled", "AlarmActions", "AlarmDescription", "DatapointsToAlarm", "Dimensions", "EvaluateLowSampleCountPercentile", "ExtendedStatistic", "InsufficientDataActions", "MetricName", "Metrics", "Namespace", "OKActions", "Period", "Statistic", "Tags", "Threshold", "ThresholdMetricId", "TreatMissingData", "Unit")

  /**
   * Cached after the first lookup and shared across calls and threads; a race on first use only
   * repeats the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<PutMetricAlarm>? = null

  /**
   * Writes all twenty-two members in a fixed order; optional nulls follow the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: PutMetricAlarm?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AlarmName")
    alarmNameAdapter.toJson(writer, value.AlarmName)
    writer.name("ComparisonOperator")
    comparisonOperatorAdapter.toJson(writer, value.ComparisonOperator)
    writer.name("EvaluationPeriods")
    // EvaluationPeriods and Period are written as plain numbers with no delegate.
    writer.value(value.EvaluationPeriods)
    writer.name("ActionsEnabled")
    writer.value(value.ActionsEnabled)
    writer.name("AlarmActions")
    alarmActionsAdapter.toJson(writer, value.AlarmActions)
    writer.name("AlarmDescription")
    writer.value(value.AlarmDescription)
    writer.name("DatapointsToAlarm")
    writer.value(value.DatapointsToAlarm)
    writer.name("Dimensions")
    dimensionsAdapter.toJson(writer, value.Dimensions)
    writer.name("EvaluateLowSampleCountPercentile")
    evaluateLowSampleCountPercentileAdapter.toJson(writer, value.EvaluateLowSampleCountPercentile)
    writer.name("ExtendedStatistic")
    extendedStatisticAdapter.toJson(writer, value.ExtendedStatistic)
    writer.name("InsufficientDataActions")
    insufficientDataActionsAdapter.toJson(writer, value.InsufficientDataActions)
    writer.name("MetricName")
    metricNameAdapter.toJson(writer, value.MetricName)
    writer.name("Metrics")
    metricsAdapter.toJson(writer, value.Metrics)
    writer.name("Namespace")
    namespaceAdapter.toJson(writer, value.Namespace)
    writer.name("OKActions")
    okActionsAdapter.toJson(writer, value.OKActions)
    writer.name("Period")
    writer.value(value.Period)
    writer.name("Statistic")
    statisticAdapter.toJson(writer, value.Statistic)
    writer.name("Tags")
    tagsAdapter.toJson(writer, value.Tags)
    writer.name("Threshold")
    // Threshold is written as a plain number without a delegate adapter.
    writer.value(value.Threshold)
    writer.name("ThresholdMetricId")
    writer.value(value.ThresholdMetricId)
    writer.name("TreatMissingData")
    treatMissingDataAdapter.toJson(writer, value.TreatMissingData)
    writer.name("Unit")
    unitAdapter.toJson(writer, value.Unit)
    writer.endObject()
  }

  /**
   * Returns null for a JSON null, and otherwise consumes exactly one object. Unknown keys are
   * ignored, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): PutMetricAlarm? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<PutMetricAlarm>()
    }
    // Twenty-two parameters fit in one Int mask. Bits 0 to 2 are the required members and stay
    // set, and bits 3 to 21 map to ActionsEnabled through Unit.
    var mask: Int = -1
    var alarmName: AlarmName? = null
    var comparisonOperator: ComparisonOperator? = null
    var evaluationPeriods: Int? = null
    var actionsEnabled: Boolean? = null
    var alarmActions: List<ARN>? = null
    var alarmDescription: String? = null
    var datapointsToAlarm: Int? = null
    var dimensions: List<Dimension>? = null
    var evaluateLowSampleCountPercentile: EvaluateLowSampleCountPercentile? = null
    var extendedStatistic: ExtendedStatistic? = null
    var insufficientDataActions: List<ARN>? = null
    var metricName: MetricName? = null
    var metrics: List<MetricDataQuery>? = null
    var namespace: Namespace? = null
    var okActions: List<ARN>? = null
    var period: Int? = null
    var statistic: Statistic? = null
    var tags: List<Tag>? = null
    var threshold: Double? = null
    var thresholdMetricId: String? = null
    var treatMissingData: TreatMissingData? = null
    var unit: MetricUnit? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          alarmName = alarmNameAdapter.fromJson(reader)
        }
        1 -> {
          comparisonOperator = comparisonOperatorAdapter.fromJson(reader)
        }
        2 -> {
          // A null EvaluationPeriods is skipped, leaving the local null so the check after the
          // loop reports it; no mask bit is touched because the member is required.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            evaluationPeriods = reader.nextInt()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsEnabled = reader.nextBoolean()
          }
          // 0xfffffff7 clears bit 3 (0x8). The bit is cleared even when a null was skipped, so an
          // explicit null is passed as null instead of the default.
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          alarmActions = alarmActionsAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            alarmDescription = reader.nextString()
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt rejects fractional values such as 1.5 and values outside the Int range.
            datapointsToAlarm = reader.nextInt()
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          dimensions = dimensionsAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          evaluateLowSampleCountPercentile = evaluateLowSampleCountPercentileAdapter.fromJson(reader)
          // Bit 8 (0x100) marks EvaluateLowSampleCountPercentile as present, whatever value the
          // delegate produced.
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          extendedStatistic = extendedStatisticAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          insufficientDataActions = insufficientDataActionsAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          metricName = metricNameAdapter.fromJson(reader)
          // Bit 11 (0x800) marks MetricName as present.
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          metrics = metricsAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          namespace = namespaceAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          okActions = okActionsAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            period = reader.nextInt()
          }
          // Bit 15 (0x8000) marks Period as present; unlike GetMetricStatistics, a null Period
          // here is accepted as an optional value.
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          statistic = statisticAdapter.fromJson(reader)
          mask = mask and 0xfffeffff.toInt()
        }
        17 -> {
          tags = tagsAdapter.fromJson(reader)
          mask = mask and 0xfffdffff.toInt()
        }
        18 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // The value is read with nextDouble, so an integer such as 80 becomes 80.0.
            threshold = reader.nextDouble()
          }
          mask = mask and 0xfffbffff.toInt()
        }
        19 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextString also returns a JSON number in its text form.
            thresholdMetricId = reader.nextString()
          }
          mask = mask and 0xfff7ffff.toInt()
        }
        20 -> {
          treatMissingData = treatMissingDataAdapter.fromJson(reader)
          mask = mask and 0xffefffff.toInt()
        }
        21 -> {
          unit = unitAdapter.fromJson(reader)
          // 0xffdfffff clears bit 21 (0x200000), which is the highest bit used for this type.
          mask = mask and 0xffdfffff.toInt()
        }
        -1 -> {
          // An unmatched name is still pending after selectName, so it must be skipped before its
          // value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing or null required member adds its name, so one exception can list AlarmName,
    // ComparisonOperator and EvaluationPeriods together, followed by the reader path.
    var errorBuilder: StringBuilder? = null
    if (alarmName == null) {
      errorBuilder = errorBuilder.appendNullableError("AlarmName")
    }
    if (comparisonOperator == null) {
      errorBuilder = errorBuilder.appendNullableError("ComparisonOperator")
    }
    if (evaluationPeriods == null) {
      errorBuilder = errorBuilder.appendNullableError("EvaluationPeriods")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xffc00007 is -1 with bits 3 to 21 (0x3ffff8) cleared, which means all nineteen optional
    // members were present. A body carrying only the three required members keeps the mask at -1,
    // so every optional member takes its declared default through the reflective branch.
    return if (mask == 0xffc00007.toInt()) {
      PutMetricAlarm(
          AlarmName = alarmName!!,
          ComparisonOperator = comparisonOperator!!,
          EvaluationPeriods = evaluationPeriods!!,
          ActionsEnabled = actionsEnabled,
          AlarmActions = alarmActions,
          AlarmDescription = alarmDescription,
          DatapointsToAlarm = datapointsToAlarm,
          Dimensions = dimensions,
          EvaluateLowSampleCountPercentile = evaluateLowSampleCountPercentile,
          ExtendedStatistic = extendedStatistic,
          InsufficientDataActions = insufficientDataActions,
          MetricName = metricName,
          Metrics = metrics,
          Namespace = namespace,
          OKActions = okActions,
          Period = period,
          Statistic = statistic,
          Tags = tags,
          Threshold = threshold,
          ThresholdMetricId = thresholdMetricId,
          TreatMissingData = treatMissingData,
          Unit = unit
      )
    } else {
      // The signature mirrors the constructor. EvaluationPeriods is non-null and appears as a
      // primitive int, while nullable numbers such as Period, DatapointsToAlarm and Threshold
      // appear as boxed object types. The last two slots take the mask and a
      // DefaultConstructorMarker.
      val localConstructor = defaultConstructor ?: PutMetricAlarm::class.java.getDeclaredConstructor(AlarmName::class.java, ComparisonOperator::class.java, Int::class.javaPrimitiveType, Boolean::class.javaObjectType, List::class.java, String::class.java, Int::class.javaObjectType, List::class.java, EvaluateLowSampleCountPercentile::class.java, ExtendedStatistic::class.java, List::class.java, MetricName::class.java, List::class.java, Namespace::class.java, List::class.java, Int::class.javaObjectType, Statistic::class.java, List::class.java, Double::class.javaObjectType, String::class.java, TreatMissingData::class.java, MetricUnit::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      // Arguments follow parameter order, and the validated evaluationPeriods is unboxed by
      // reflection. For each optional parameter whose mask bit is still set, the constructor
      // ignores the passed null and uses the declared default.
      localConstructor.newInstance(
          alarmName,
          comparisonOperator,
          evaluationPeriods,
          actionsEnabled,
          alarmActions,
          alarmDescription,
          datapointsToAlarm,
          dimensions,
          evaluateLowSampleCountPercentile,
          extendedStatistic,
          insufficientDataActions,
          metricName,
          metrics,
          namespace,
          okActions,
          period,
          statistic,
          tags,
          threshold,
          thresholdMetricId,
          treatMissingData,
          unit,
          mask,
          null
      )
    }
  }
}
