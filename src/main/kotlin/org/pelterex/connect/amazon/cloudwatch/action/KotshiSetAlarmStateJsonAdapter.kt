/*
 * Converts SetAlarmState values to and from JSON objects through Moshi. Writing emits AlarmName
 * and StateValue through adapters taken from the Moshi instance, and the two reason strings
 * directly. Reading collects the four known properties, skips anything else, and throws if
 * AlarmName, StateValue or StateReason is absent or null. A bit mask notes whether StateReasonData
 * appeared; if it did not, a reflectively found defaults constructor, cached in a field across
 * calls, supplies its default.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.AlarmState
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiSetAlarmStateJsonAdapter(moshi: Moshi) : NamedJsonAdapter<SetAlarmState>("KotshiJsonAdapter(SetAlarmState)") {
  private val alarmNameAdapter: JsonAdapter<AlarmName> = moshi.adapter(AlarmName::class.java, emptySet(), "AlarmName")

  private val stateValueAdapter: JsonAdapter<AlarmState> = moshi.adapter(AlarmState::class.java, emptySet(), "StateValue")

  /**
   * The order of these names fixes the indices matched by the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AlarmName",
      "StateValue",
      "StateReason",
      "StateReasonData")

  @Volatile
  private var defaultConstructor: Constructor<SetAlarmState>? = null

  /**
   * Null input writes a JSON null; the two String? fields go straight to the writer, which handles
   * a null value itself.
   */
  override fun toJson(writer: JsonWriter, value_: SetAlarmState?): Unit {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AlarmName")
    alarmNameAdapter.toJson(writer, value_.alarmName)
    writer.name("StateValue")
    stateValueAdapter.toJson(writer, value_.stateValue)
    writer.name("StateReason")
        .value(value_.stateReason)
    writer.name("StateReasonData")
        .value(value_.stateReasonData)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): SetAlarmState? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<SetAlarmState>()
    }
    // Only bit 3, for StateReasonData, is ever cleared; the other three parameters have no default
    // handling here because they are checked as required.
    var _mask = -1
    var alarmName: AlarmName? = null
    var stateValue: AlarmState? = null
    var stateReason: String? = null
    var stateReasonData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> alarmName = alarmNameAdapter.fromJson(reader)
        1 -> stateValue = stateValueAdapter.fromJson(reader)
        2 -> {
          // A null StateReason is skipped, so the local stays null and the required check below
          // rejects it.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stateReason = reader.nextString()
          }
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            stateReasonData = reader.nextString()
          }
          // The bit is cleared even for an explicit null, so null then overrides StateReasonData's
          // default.
          _mask = _mask and 0xfffffff7L.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every required property that is null adds its name, so input lacking both StateValue and
    // StateReason lists both in one JsonDataException with the reader path.
    var _missingProperties: StringBuilder? = null
    if (alarmName == null) {
      _missingProperties = _missingProperties.appendNullableError("AlarmName")
    }
    if (stateValue == null) {
      _missingProperties = _missingProperties.appendNullableError("StateValue")
    }
    if (stateReason == null) {
      _missingProperties = _missingProperties.appendNullableError("StateReason")
    }
    if (_missingProperties != null) {
      _missingProperties.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(_missingProperties.toString())
    }
    // 0xfffffff7 is -1 with bit 3 cleared, meaning StateReasonData was present. Otherwise the mask
    // stays -1, bit 3 is set, and the synthetic constructor substitutes StateReasonData's default
    // while the three checked values are passed as read.
    val _result = if (_mask == 0xfffffff7L.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          SetAlarmState(alarmName!!, stateValue!!, stateReason!!, stateReasonData)
        } else {
          // Reflectively invoke the synthetic defaults constructor
          @Suppress("DEPRECATION")
          val localConstructor: Constructor<SetAlarmState> = this.defaultConstructor ?: SetAlarmState::class.java.getDeclaredConstructor(AlarmName::class.java, AlarmState::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
          // The final null fills the DefaultConstructorMarker parameter of the synthetic
          // constructor.
          localConstructor.newInstance(alarmName, stateValue, stateReason, stateReasonData, _mask, null)
        }
    return _result
  }
}
