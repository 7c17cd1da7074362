/*
 * Converts CompositeAlarm to and from a JSON object whose keys are the capitalised property names,
 * such as AlarmName for alarmName. toJson writes all nineteen keys in a fixed order. Typed fields
 * go through Moshi adapters fetched once in the constructor, while Boolean, String and Int fields
 * go straight to the writer. fromJson matches keys against the options table, keeps each value in
 * a local and clears one mask bit per key seen. The final mask then picks either the plain
 * constructor or a cached reflective default-arguments constructor. For every field, the option
 * index, the mask bit and the constructor parameter position are the same number and must stay
 * aligned.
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

@InternalKotshiApi
internal class KotshiCompositeAlarmJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<CompositeAlarm>("KotshiJsonAdapter(CompositeAlarm)") {
  /**
   * moshi.adapter throws here when the given Moshi has no adapter for a field type, so building
   * this class needs a Moshi able to handle ARN, AlarmName and Instant. The third argument is the
   * JSON name, which Moshi uses in its error messages.
   */
  private val alarmActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "AlarmActions")

  private val alarmArnAdapter: JsonAdapter<ARN?> =
      moshi.adapter(ARN::class.java, emptySet(), "AlarmArn")

  private val alarmConfigurationUpdatedTimestampAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "AlarmConfigurationUpdatedTimestamp")

  private val alarmNameAdapter: JsonAdapter<AlarmName?> =
      moshi.adapter(AlarmName::class.java, emptySet(), "AlarmName")

  private val insufficientDataActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "InsufficientDataActions")

  /**
   * AlarmActions, InsufficientDataActions and OKActions all use the same List<ARN> type and differ
   * only in the field name passed.
   */
  private val okActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "OKActions")

  private val stateUpdatedTimestampAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "StateUpdatedTimestamp")

  private val stateValueAdapter: JsonAdapter<AlarmState?> =
      moshi.adapter(AlarmState::class.java, emptySet(), "StateValue")

  private val stateTransitionedTimestampAdapter: JsonAdapter<Instant?> =
      moshi.adapter(Instant::class.java, emptySet(), "StateTransitionedTimestamp")

  private val actionsSuppressedByAdapter: JsonAdapter<ActionsSuppressedBy?> =
      moshi.adapter(ActionsSuppressedBy::class.java, emptySet(), "ActionsSuppressedBy")

  /**
   * Index order here is the contract for fromJson. selectName returns the position of the matched
   * name, and that position picks the when branch, the mask bit and the constructor parameter. For
   * example, AlarmName is index 5, branch 5 clears bit 5 with 0xffffffdf, and
   * AlarmName::class.java is the sixth lookup type. Names match exactly, so a key spelled
   * alarmName falls to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ActionsEnabled", "AlarmActions", "AlarmArn", "AlarmConfigurationUpdatedTimestamp", "AlarmDescription", "AlarmName", "AlarmRule", "InsufficientDataActions", "OKActions", "StateReason", "StateReasonData", "StateUpdatedTimestamp", "StateValue", "StateTransitionedTimestamp", "ActionsSuppressedBy", "ActionsSuppressedReason", "ActionsSuppressor", "ActionsSuppressorWaitPeriod", "ActionsSuppressorExtensionPeriod")

  @Volatile
  private var defaultConstructor: Constructor<CompositeAlarm>? = null

  /**
   * Writes every key, even for null fields. Whether a null appears in the output or its name is
   * dropped follows the writer's serializeNulls setting. Key order here does not have to match
   * options.
   */
  override fun toJson(writer: JsonWriter, value: CompositeAlarm?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Each name call must be followed by exactly one value, null included, before the next name,
    // or the writer throws.
    writer.beginObject()
    writer.name("ActionsEnabled")
    // The nullable Boolean, String and Int fields use the JsonWriter.value overloads that accept
    // null directly.
    writer.value(value.actionsEnabled)
    writer.name("AlarmActions")
    alarmActionsAdapter.toJson(writer, value.alarmActions)
    writer.name("AlarmArn")
    alarmArnAdapter.toJson(writer, value.alarmArn)
    writer.name("AlarmConfigurationUpdatedTimestamp")
    alarmConfigurationUpdatedTimestampAdapter.toJson(writer, value.alarmConfigurationUpdatedTimestamp)
    writer.name("AlarmDescription")
    writer.value(value.alarmDescription)
    writer.name("AlarmName")
    alarmNameAdapter.toJson(writer, value.alarmName)
    writer.name("AlarmRule")
    writer.value(value.alarmRule)
    writer.name("InsufficientDataActions")
    insufficientDataActionsAdapter.toJson(writer, value.insufficientDataActions)
    writer.name("OKActions")
    okActionsAdapter.toJson(writer, value.okActions)
    writer.name("StateReason")
    writer.value(value.stateReason)
    writer.name("StateReasonData")
    writer.value(value.stateReasonData)
    writer.name("StateUpdatedTimestamp")
    stateUpdatedTimestampAdapter.toJson(writer, value.stateUpdatedTimestamp)
    writer.name("StateValue")
    stateValueAdapter.toJson(writer, value.stateValue)
    writer.name("StateTransitionedTimestamp")
    stateTransitionedTimestampAdapter.toJson(writer, value.stateTransitionedTimestamp)
    writer.name("ActionsSuppressedBy")
    actionsSuppressedByAdapter.toJson(writer, value.actionsSuppressedBy)
    writer.name("ActionsSuppressedReason")
    writer.value(value.actionsSuppressedReason)
    writer.name("ActionsSuppressor")
    writer.value(value.actionsSuppressor)
    writer.name("ActionsSuppressorWaitPeriod")
    writer.value(value.actionsSuppressorWaitPeriod)
    writer.name("ActionsSuppressorExtensionPeriod")
    writer.value(value.actionsSuppressorExtensionPeriod)
    writer.endObject()
  }

  /**
   * A JSON null yields null. Any token other than an object makes beginObject throw.
   */
  override fun fromJson(reader: JsonReader): CompositeAlarm? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<CompositeAlarm>()
    }
    // mask starts with all 32 bits set, and each recognised key clears its own bit, so any set bit
    // among the low nineteen marks a key that never appeared. For example, with only AlarmName and
    // StateValue present, bits 5 and 12 are cleared, leaving mask = 0xffffefdf.
    var mask: Int = -1
    var actionsEnabled: Boolean? = null
    var alarmActions: List<ARN>? = null
    var alarmArn: ARN? = null
    var alarmConfigurationUpdatedTimestamp: Instant? = null
    var alarmDescription: String? = null
    var alarmName: AlarmName? = null
    var alarmRule: String? = null
    var insufficientDataActions: List<ARN>? = null
    var okActions: List<ARN>? = null
    var stateReason: String? = null
    var stateReasonData: String? = null
    var stateUpdatedTimestamp: Instant? = null
    var stateValue: AlarmState? = null
    var stateTransitionedTimestamp: Instant? = null
    var actionsSuppressedBy: ActionsSuppressedBy? = null
    var actionsSuppressedReason: String? = null
    var actionsSuppressor: String? = null
    var actionsSuppressorWaitPeriod: Int? = null
    var actionsSuppressorExtensionPeriod: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and its later value wins; clearing an already cleared bit
      // changes nothing.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is skipped instead of passed to nextBoolean, which would throw
          // on it, so the local stays null. The bit is still cleared, so a null key counts as
          // present and null reaches the constructor.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsEnabled = reader.nextBoolean()
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // Adapter-typed fields leave JSON nulls to that adapter, so whether null is accepted
          // depends on it. The bit is cleared either way.
          alarmActions = alarmActionsAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          alarmArn = alarmArnAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          alarmConfigurationUpdatedTimestamp = alarmConfigurationUpdatedTimestampAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            alarmDescription = reader.nextString()
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          alarmName = alarmNameAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            alarmRule = reader.nextString()
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          insufficientDataActions = insufficientDataActionsAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          okActions = okActionsAdapter.fromJson(reader)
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
          stateValue = stateValueAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          stateTransitionedTimestamp = stateTransitionedTimestampAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          actionsSuppressedBy = actionsSuppressedByAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsSuppressedReason = reader.nextString()
          }
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsSuppressor = reader.nextString()
          }
          mask = mask and 0xfffeffff.toInt()
        }
        17 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws on a fractional value such as 30.5 or on a number outside Int range,
            // which fails the whole read.
            actionsSuppressorWaitPeriod = reader.nextInt()
          }
          mask = mask and 0xfffdffff.toInt()
        }
        18 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsSuppressorExtensionPeriod = reader.nextInt()
          }
          mask = mask and 0xfffbffff.toInt()
        }
        -1 -> {
          // selectName returns -1 for an unknown key without consuming it, so skipName and then
          // skipValue drop the pair and the loop moves on.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing all nineteen keys clears bits 0 to 18 and leaves only the upper thirteen bits set,
    // giving 0xfff80000; then the plain constructor takes every local.
    return if (mask == 0xfff80000.toInt()) {
      CompositeAlarm(
          actionsEnabled = actionsEnabled,
          alarmActions = alarmActions,
          alarmArn = alarmArn,
          alarmConfigurationUpdatedTimestamp = alarmConfigurationUpdatedTimestamp,
          alarmDescription = alarmDescription,
          alarmName = alarmName,
          alarmRule = alarmRule,
          insufficientDataActions = insufficientDataActions,
          okActions = okActions,
          stateReason = stateReason,
          stateReasonData = stateReasonData,
          stateUpdatedTimestamp = stateUpdatedTimestamp,
          stateValue = stateValue,
          stateTransitionedTimestamp = stateTransitionedTimestamp,
          actionsSuppressedBy = actionsSuppressedBy,
          actionsSuppressedReason = actionsSuppressedReason,
          actionsSuppressor = actionsSuppressor,
          actionsSuppressorWaitPeriod = actionsSuppressorWaitPeriod,
          actionsSuppressorExtensionPeriod = actionsSuppressorExtensionPeriod
      )
    } else {
      // Otherwise the constructor Kotlin provides for default arguments is looked up. It takes the
      // nineteen parameter types in declaration order, then an int mask and a
      // DefaultConstructorMarker. Boolean and Int use their boxed Java types because the
      // properties are nullable, while the mask parameter is a primitive int.
      val localConstructor = defaultConstructor ?: CompositeAlarm::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, List::class.java, ARN::class.java, Instant::class.java, String::class.java, AlarmName::class.java, String::class.java, List::class.java, List::class.java, String::class.java, String::class.java, Instant::class.java, AlarmState::class.java, Instant::class.java, ActionsSuppressedBy::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        // Stored only after a successful lookup. getDeclaredConstructor throws
        // NoSuchMethodException if these types stop matching CompositeAlarm.
        defaultConstructor = it
      }
      // The mask goes in as built. For each set bit among the low nineteen, the constructor
      // ignores the passed argument and uses the property's default, which is null for every
      // CompositeAlarm field. With the example mask 0xffffefdf, only alarmName and stateValue keep
      // read values. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          actionsEnabled,
          alarmActions,
          alarmArn,
          alarmConfigurationUpdatedTimestamp,
          alarmDescription,
          alarmName,
          alarmRule,
          insufficientDataActions,
          okActions,
          stateReason,
          stateReasonData,
          stateUpdatedTimestamp,
          stateValue,
          stateTransitionedTimestamp,
          actionsSuppressedBy,
          actionsSuppressedReason,
          actionsSuppressor,
          actionsSuppressorWaitPeriod,
          actionsSuppressorExtensionPeriod,
          mask,
          null
      )
    }
  }
}
