/*
 * Converts MetricAlarm to and from a JSON object keyed by capitalised names such as AlarmName and
 * EvaluationPeriods, across twenty-nine fields. Writing emits every key in options order. Reading
 * fills one nullable local per field, clears the mask bit whose index is the option index, and
 * skips unknown keys. When all twenty-nine keys arrived, MetricAlarm is built directly. Otherwise
 * the default-arguments constructor, found once by reflection and cached, receives the locals plus
 * the mask, so missing fields take MetricAlarm's declared defaults. The options order, the when
 * branches, the mask bits and the reflective type list must all agree.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.Instant
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.core.model.ARN
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

/**
 * Field adapters are fetched once per instance. A Moshi lacking an adapter for any field type,
 * such as Instant, MetricName or ExtendedStatistic, therefore makes construction throw instead of
 * a later read.
 */
@InternalKotshiApi
internal class KotshiMetricAlarmJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<MetricAlarm>("KotshiJsonAdapter(MetricAlarm)") {
  /**
   * The third argument to moshi.adapter is the JSON name, which Moshi uses in its error messages.
   */
  private val alarmNameAdapter: JsonAdapter<AlarmName?> =
      moshi.adapter(AlarmName::class.java, emptySet(), "AlarmName")

  private val alarmArnAdapter: JsonAdapter<ARN?> =
      moshi.adapter(ARN::class.java, emptySet(), "AlarmArn")

  private val alarmConfigurationUpdatedTimestampAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "AlarmConfigurationUpdatedTimestamp")

  /**
   * OKActions, AlarmActions and InsufficientDataActions share the List<ARN> type; each is
   * requested with its own JSON name.
   */
  private val okActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "OKActions")

  private val alarmActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "AlarmActions")

  private val insufficientDataActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "InsufficientDataActions")

  private val stateValueAdapter: JsonAdapter<AlarmState?> =
      moshi.adapter(AlarmState::class.java, emptySet(), "StateValue")

  private val stateUpdatedTimestampAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "StateUpdatedTimestamp")

  private val metricNameAdapter: JsonAdapter<MetricName?> =
      moshi.adapter(MetricName::class.java, emptySet(), "MetricName")

  private val namespaceAdapter: JsonAdapter<Namespace?> =
      moshi.adapter(Namespace::class.java, emptySet(), "Namespace")

  private val statisticAdapter: JsonAdapter<Statistic?> =
      moshi.adapter(Statistic::class.java, emptySet(), "Statistic")

  private val extendedStatisticAdapter: JsonAdapter<ExtendedStatistic?> =
      moshi.adapter(ExtendedStatistic::class.java, emptySet(), "ExtendedStatistic")

  /**
   * Dimensions and Metrics are lists of other model types, so their elements are converted by
   * whatever adapters the given Moshi supplies for Dimension and MetricDataQuery.
   */
  private val dimensionsAdapter: JsonAdapter<List<Dimension>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Dimension::class.java), emptySet(), "Dimensions")

  /**
   * The JSON key Unit maps to the property unit, whose type is MetricUnit.
   */
  private val unitAdapter: JsonAdapter<MetricUnit?> =
      moshi.adapter(MetricUnit::class.java, emptySet(), "Unit")

  private val comparisonOperatorAdapter: JsonAdapter<ComparisonOperator?> =
      moshi.adapter(ComparisonOperator::class.java, emptySet(), "ComparisonOperator")

  private val treatMissingDataAdapter: JsonAdapter<TreatMissingData?> =
      moshi.adapter(TreatMissingData::class.java, emptySet(), "TreatMissingData")

  private val evaluateLowSampleCountPercentileAdapter: JsonAdapter<EvaluateLowSampleCountPercentile?> =
      moshi.adapter(EvaluateLowSampleCountPercentile::class.java, emptySet(), "EvaluateLowSampleCountPercentile")

  private val metricsAdapter: JsonAdapter<List<MetricDataQuery>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MetricDataQuery::class.java), emptySet(), "Metrics")

  private val evaluationStateAdapter: JsonAdapter<EvaluationState?> =
      moshi.adapter(EvaluationState::class.java, emptySet(), "EvaluationState")

  private val stateTransitionedTimestampAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "StateTransitionedTimestamp")

  /**
   * Index i here is branch i of fromJson, bit i of the mask and parameter i of the reflective
   * constructor. For example, Threshold is index 21, branch 21 clears it with 0xffdfffff, and
   * Double::class.javaObjectType is the twenty-second lookup type. Inserting a name shifts every
   * later index, so all four places must change together. The twenty-nine fields leave three spare
   * bits in the Int mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AlarmName", "AlarmArn", "AlarmDescription", "AlarmConfigurationUpdatedTimestamp", "ActionsEnabled", "OKActions", "AlarmActions", "InsufficientDataActions", "StateValue", "StateReason", "StateReasonData", "StateUpdatedTimestamp", "MetricName", "Namespace", "Statistic", "ExtendedStatistic", "Dimensions", "Period", "Unit", "EvaluationPeriods", "DatapointsToAlarm", "Threshold", "ComparisonOperator", "TreatMissingData", "EvaluateLowSampleCountPercentile", "Metrics", "ThresholdMetricId", "EvaluationState", "StateTransitionedTimestamp")

  @Volatile
  private var defaultConstructor: Constructor<MetricAlarm>? = null

  /**
   * Writes all twenty-nine keys, null fields included. Whether a null is emitted or its name
   * dropped follows the writer's serializeNulls setting. The order here matches options but does
   * not have to.
   */
  override fun toJson(writer: JsonWriter, value: MetricAlarm?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Every name call must be followed by exactly one value, null included, before the next name
    // or endObject, or the writer throws.
    writer.beginObject()
    writer.name("AlarmName")
    alarmNameAdapter.toJson(writer, value.alarmName)
    writer.name("AlarmArn")
    alarmArnAdapter.toJson(writer, value.alarmArn)
    writer.name("AlarmDescription")
    // String and Boolean fields go straight to the writer through overloads that accept null.
    writer.value(value.alarmDescription)
    writer.name("AlarmConfigurationUpdatedTimestamp")
    alarmConfigurationUpdatedTimestampAdapter.toJson(writer, value.alarmConfigurationUpdatedTimestamp)
    writer.name("ActionsEnabled")
    writer.value(value.actionsEnabled)
    writer.name("OKActions")
    okActionsAdapter.toJson(writer, value.okActions)
    writer.name("AlarmActions")
    alarmActionsAdapter.toJson(writer, value.alarmActions)
    writer.name("InsufficientDataActions")
    insufficientDataActionsAdapter.toJson(writer, value.insufficientDataActions)
    writer.name("StateValue")
    stateValueAdapter.toJson(writer, value.stateValue)
    writer.name("StateReason")
    writer.value(value.stateReason)
    writer.name("StateReasonData")
    writer.value(value.stateReasonData)
    writer.name("StateUpdatedTimestamp")
    stateUpdatedTimestampAdapter.toJson(writer, value.stateUpdatedTimestamp)
    writer.name("MetricName")
    metricNameAdapter.toJson(writer, value.metricName)
    writer.name("Namespace")
    namespaceAdapter.toJson(writer, value.namespace)
    writer.name("Statistic")
    statisticAdapter.toJson(writer, value.statistic)
    writer.name("ExtendedStatistic")
    extendedStatisticAdapter.toJson(writer, value.extendedStatistic)
    writer.name("Dimensions")
    dimensionsAdapter.toJson(writer, value.dimensions)
    writer.name("Period")
    // The nullable Int and Double fields such as period and threshold resolve to the
    // value(Number?) overload, which accepts null.
    writer.value(value.period)
    writer.name("Unit")
    unitAdapter.toJson(writer, value.unit)
    writer.name("EvaluationPeriods")
    writer.value(value.evaluationPeriods)
    writer.name("DatapointsToAlarm")
    writer.value(value.datapointsToAlarm)
    writer.name("Threshold")
    writer.value(value.threshold)
    writer.name("ComparisonOperator")
    comparisonOperatorAdapter.toJson(writer, value.comparisonOperator)
    writer.name("TreatMissingData")
    treatMissingDataAdapter.toJson(writer, value.treatMissingData)
    writer.name("EvaluateLowSampleCountPercentile")
    evaluateLowSampleCountPercentileAdapter.toJson(writer, value.evaluateLowSampleCountPercentile)
    writer.name("Metrics")
    metricsAdapter.toJson(writer, value.metrics)
    writer.name("ThresholdMetricId")
    writer.value(value.thresholdMetricId)
    writer.name("EvaluationState")
    evaluationStateAdapter.toJson(writer, value.evaluationState)
    writer.name("StateTransitionedTimestamp")
    stateTransitionedTimestampAdapter.toJson(writer, value.stateTransitionedTimestamp)
    writer.endObject()
  }

  /**
   * A JSON null yields null. Any token other than an object makes beginObject throw.
   */
  override fun fromJson(reader: JsonReader): MetricAlarm? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<MetricAlarm>()
    }
    // mask starts with all 32 bits set, and each key seen clears the bit at its option index. For
    // example, with only AlarmName and Threshold present, bits 0 and 21 are cleared: 0xffffffff
    // becomes 0xfffffffe and then 0xffdffffe. The set low bits then mark the twenty-seven missing
    // keys.
    var mask: Int = -1
    // Each local stays null until its key is read; for missing keys the mask, not this null,
    // decides what the constructor uses.
    var alarmName: AlarmName? = null
    var alarmArn: ARN? = null
    var alarmDescription: String? = null
    var alarmConfigurationUpdatedTimestamp: Instant? = null
    var actionsEnabled: Boolean? = null
    var okActions: List<ARN>? = null
    var alarmActions: List<ARN>? = null
    var insufficientDataActions: List<ARN>? = null
    var stateValue: AlarmState? = null
    var stateReason: String? = null
    var stateReasonData: String? = null
    var stateUpdatedTimestamp: Instant? = null
    var metricName: MetricName? = null
    var namespace: Namespace? = null
    var statistic: Statistic? = null
    var extendedStatistic: ExtendedStatistic? = null
    var dimensions: List<Dimension>? = null
    var period: Int? = null
    var unit: MetricUnit? = null
    var evaluationPeriods: Int? = null
    var datapointsToAlarm: Int? = null
    var threshold: Double? = null
    var comparisonOperator: ComparisonOperator? = null
    var treatMissingData: TreatMissingData? = null
    var evaluateLowSampleCountPercentile: EvaluateLowSampleCountPercentile? = null
    var metrics: List<MetricDataQuery>? = null
    var thresholdMetricId: String? = null
    var evaluationState: EvaluationState? = null
    var stateTransitionedTimestamp: Instant? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and its later value wins; clearing an already cleared bit
      // changes nothing.
      when (reader.selectName(options)) {
        0 -> {
          alarmName = alarmNameAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          alarmArn = alarmArnAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit JSON null is skipped rather than passed to nextString, so the local stays
          // null. The bit is still cleared, so the key counts as present and null reaches the
          // constructor instead of the default.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            alarmDescription = reader.nextString()
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          alarmConfigurationUpdatedTimestamp = alarmConfigurationUpdatedTimestampAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // nextBoolean accepts only true or false literals, so a quoted "true" makes the read
          // throw.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsEnabled = reader.nextBoolean()
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          // Adapter-typed fields leave a JSON null to that adapter, so whether null is accepted
          // depends on it. The bit is cleared whatever it returns.
          okActions = okActionsAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          alarmActions = alarmActionsAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          insufficientDataActions = insufficientDataActionsAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          stateValue = stateValueAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stateReason = reader.nextString()
          }
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stateReasonData = reader.nextString()
          }
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          stateUpdatedTimestamp = stateUpdatedTimestampAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          // MetricName, Namespace, Statistic and ExtendedStatistic are each read by their own
          // adapter, not as raw strings.
          metricName = metricNameAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          namespace = namespaceAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          statistic = statisticAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          extendedStatistic = extendedStatisticAdapter.fromJson(reader)
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          dimensions = dimensionsAdapter.fromJson(reader)
          mask = mask and 0xfffeffff.toInt()
        }
        17 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws on a fractional value such as 60.5 or on a number outside Int range,
            // which aborts the whole read.
            period = reader.nextInt()
          }
          mask = mask and 0xfffdffff.toInt()
        }
        18 -> {
          unit = unitAdapter.fromJson(reader)
          mask = mask and 0xfffbffff.toInt()
        }
        19 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // EvaluationPeriods is read like any other field, and this adapter does not reject an
            // object that lacks it.
            evaluationPeriods = reader.nextInt()
          }
          mask = mask and 0xfff7ffff.toInt()
        }
        20 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            datapointsToAlarm = reader.nextInt()
          }
          mask = mask and 0xffefffff.toInt()
        }
        21 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextDouble also accepts an integer literal, so 80 reads as 80.0.
            threshold = reader.nextDouble()
          }
          mask = mask and 0xffdfffff.toInt()
        }
        22 -> {
          // How an operator string that matches no ComparisonOperator constant is handled is up to
          // the enum adapter from the given Moshi.
          comparisonOperator = comparisonOperatorAdapter.fromJson(reader)
          mask = mask and 0xffbfffff.toInt()
        }
        23 -> {
          treatMissingData = treatMissingDataAdapter.fromJson(reader)
          mask = mask and 0xff7fffff.toInt()
        }
        24 -> {
          evaluateLowSampleCountPercentile = evaluateLowSampleCountPercentileAdapter.fromJson(reader)
          mask = mask and 0xfeffffff.toInt()
        }
        25 -> {
          // Each MetricDataQuery element is converted by the metricsAdapter list adapter, not by
          // this class.
          metrics = metricsAdapter.fromJson(reader)
          mask = mask and 0xfdffffff.toInt()
        }
        26 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            thresholdMetricId = reader.nextString()
          }
          mask = mask and 0xfbffffff.toInt()
        }
        27 -> {
          // EvaluationState has the single constant PARTIAL_DATA, so any other string is left to
          // the enum adapter to handle.
          evaluationState = evaluationStateAdapter.fromJson(reader)
          mask = mask and 0xf7ffffff.toInt()
        }
        28 -> {
          stateTransitionedTimestamp = stateTransitionedTimestampAdapter.fromJson(reader)
          mask = mask and 0xefffffff.toInt()
        }
        -1 -> {
          // selectName returns -1 for an unknown key without consuming it, so skipName and then
          // skipValue drop the pair and the loop continues.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace; an unfinished object makes this throw before any MetricAlarm is
    // built.
    reader.endObject()
    // Seeing all twenty-nine keys clears bits 0 to 28 and leaves only the top three set, giving
    // 0xe0000000; then the plain constructor takes every local.
    return if (mask == 0xe0000000.toInt()) {
      MetricAlarm(
          alarmName = alarmName,
          alarmArn = alarmArn,
          alarmDescription = alarmDescription,
          alarmConfigurationUpdatedTimestamp = alarmConfigurationUpdatedTimestamp,
          actionsEnabled = actionsEnabled,
          okActions = okActions,
          alarmActions = alarmActions,
          insufficientDataActions = insufficientDataActions,
          stateValue = stateValue,
          stateReason = stateReason,
          stateReasonData = stateReasonData,
          stateUpdatedTimestamp = stateUpdatedTimestamp,
          metricName = metricName,
          namespace = namespace,
          statistic = statistic,
          extendedStatistic = extendedStatistic,
          dimensions = dimensions,
          period = period,
          unit = unit,
          evaluationPeriods = evaluationPeriods,
          datapointsToAlarm = datapointsToAlarm,
          threshold = threshold,
          comparisonOperator = comparisonOperator,
          treatMissingData = treatMissingData,
          evaluateLowSampleCountPercentile = evaluateLowSampleCountPercentile,
          metrics = metrics,
          thresholdMetricId = thresholdMetricId,
          evaluationState = evaluationState,
          stateTransitionedTimestamp = stateTransitionedTimestamp
      )
    } else {
      // Otherwise the default-arguments constructor is looked up with the twenty-nine parameter
      // types in declaration order, followed by an int mask and a DefaultConstructorMarker.
      // Nullable Boolean, Int and Double parameters are looked up by their boxed Java types, while
      // the mask is a primitive int.
      val localConstructor = defaultConstructor ?: MetricAlarm::class.java.getDeclaredConstructor(AlarmName::class.java, ARN::class.java, String::class.java, Instant::class.java, Boolean::class.javaObjectType, List::class.java, List::class.java, List::class.java, AlarmState::class.java, String::class.java, String::class.java, Instant::class.java, MetricName::class.java, Namespace::class.java, Statistic::class.java, ExtendedStatistic::class.java, List::class.java, Int::class.javaObjectType, MetricUnit::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType, ComparisonOperator::class.java, TreatMissingData::class.java, EvaluateLowSampleCountPercentile::class.java, List::class.java, String::class.java, EvaluationState::class.java, Instant::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        // Stored only after a successful lookup. getDeclaredConstructor throws
        // NoSuchMethodException if these types stop matching MetricAlarm.
        defaultConstructor = it
      }
      // The mask is passed as built, with its upper three bits still set. For each set low bit,
      // the constructor ignores the argument at that position and uses MetricAlarm's declared
      // default. With the example mask 0xffdffffe, only alarmName and threshold come from the
      // JSON. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          alarmName,
          alarmArn,
          alarmDescription,
          alarmConfigurationUpdatedTimestamp,
          actionsEnabled,
          okActions,
          alarmActions,
          insufficientDataActions,
          stateValue,
          stateReason,
          stateReasonData,
          stateUpdatedTimestamp,
          metricName,
          namespace,
          statistic,
          extendedStatistic,
          dimensions,
          period,
          unit,
          evaluationPeriods,
          datapointsToAlarm,
          threshold,
          comparisonOperator,
          treatMissingData,
          evaluateLowSampleCountPercentile,
          metrics,
          thresholdMetricId,
          evaluationState,
          stateTransitionedTimestamp,
          mask,
          null
      )
    }
  }
}
