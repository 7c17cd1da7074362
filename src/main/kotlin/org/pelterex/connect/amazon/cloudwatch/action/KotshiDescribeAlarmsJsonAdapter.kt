/*
 * Converts DescribeAlarms to and from JSON. Every property is nullable and has a default, so
 * fromJson has no required-field check. Each field it meets, even with a null value, clears one
 * bit of a mask. When all nine were seen it calls the plain constructor; otherwise it passes the
 * mask to Kotlin's synthetic default-arguments constructor, cached after one reflective lookup, so
 * that absent fields take their defaults.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatch.model.AlarmName
import org.pelterex.connect.amazon.cloudwatch.model.AlarmState
import org.pelterex.connect.amazon.cloudwatch.model.AlarmType
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiDescribeAlarmsJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<DescribeAlarms>("KotshiJsonAdapter(DescribeAlarms)") {
  /**
   * The three properties of type AlarmName each get their own adapter field, though all come from
   * the same lookup type; the name string only labels Moshi's lookup errors.
   */
  private val alarmNamesAdapter: JsonAdapter<List<AlarmName>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlarmName::class.java), emptySet(), "AlarmNames")

  private val alarmNamePrefixAdapter: JsonAdapter<AlarmName?> =
      moshi.adapter(AlarmName::class.java, emptySet(), "AlarmNamePrefix")

  private val alarmTypesAdapter: JsonAdapter<List<AlarmType>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlarmType::class.java), emptySet(), "AlarmTypes")

  private val childrenOfAlarmNameAdapter: JsonAdapter<AlarmName?> =
      moshi.adapter(AlarmName::class.java, emptySet(), "ChildrenOfAlarmName")

  private val parentsOfAlarmNameAdapter: JsonAdapter<AlarmName?> =
      moshi.adapter(AlarmName::class.java, emptySet(), "ParentsOfAlarmName")

  private val stateValueAdapter: JsonAdapter<AlarmState?> =
      moshi.adapter(AlarmState::class.java, emptySet(), "StateValue")

  private val nextTokenAdapter: JsonAdapter<NextToken?> =
      moshi.adapter(NextToken::class.java, emptySet(), "NextToken")

  /**
   * Positions here drive the when branches in fromJson: index 6 is ActionPrefix and 7 is
   * MaxRecords, the two primitive fields read straight from the reader.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AlarmNames", "AlarmNamePrefix", "AlarmTypes", "ChildrenOfAlarmName", "ParentsOfAlarmName", "StateValue", "ActionPrefix", "MaxRecords", "NextToken")

  /**
   * The reflective lookup runs at most once per racing thread; after that the Volatile field hands
   * every reader the stored constructor.
   */
  @Volatile
  private var defaultConstructor: Constructor<DescribeAlarms>? = null

  /**
   * All nine properties are written in declaration order; the two primitive fields go straight to
   * the writer, and whether nulls are emitted is up to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: DescribeAlarms?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AlarmNames")
    alarmNamesAdapter.toJson(writer, value.AlarmNames)
    writer.name("AlarmNamePrefix")
    alarmNamePrefixAdapter.toJson(writer, value.AlarmNamePrefix)
    writer.name("AlarmTypes")
    alarmTypesAdapter.toJson(writer, value.AlarmTypes)
    writer.name("ChildrenOfAlarmName")
    childrenOfAlarmNameAdapter.toJson(writer, value.ChildrenOfAlarmName)
    writer.name("ParentsOfAlarmName")
    parentsOfAlarmNameAdapter.toJson(writer, value.ParentsOfAlarmName)
    writer.name("StateValue")
    stateValueAdapter.toJson(writer, value.StateValue)
    writer.name("ActionPrefix")
    writer.value(value.ActionPrefix)
    writer.name("MaxRecords")
    writer.value(value.MaxRecords)
    writer.name("NextToken")
    nextTokenAdapter.toJson(writer, value.NextToken)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DescribeAlarms? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<DescribeAlarms>()
    }
    // Bit i stands for parameter i, so bits 0 through 8 cover the nine properties; a bit left set
    // after the loop means that field never appeared.
    var mask: Int = -1
    var alarmNames: List<AlarmName>? = null
    var alarmNamePrefix: AlarmName? = null
    var alarmTypes: List<AlarmType>? = null
    var childrenOfAlarmName: AlarmName? = null
    var parentsOfAlarmName: AlarmName? = null
    var stateValue: AlarmState? = null
    var actionPrefix: String? = null
    var maxRecords: Int? = null
    var nextToken: NextToken? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          alarmNames = alarmNamesAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          alarmNamePrefix = alarmNamePrefixAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          alarmTypes = alarmTypesAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          childrenOfAlarmName = childrenOfAlarmNameAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          parentsOfAlarmName = parentsOfAlarmNameAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          stateValue = stateValueAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          // A JSON null is skipped, leaving actionPrefix null, yet it clears bit 6, just as a
          // present value would.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionPrefix = reader.nextString()
          }
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          // The same rule applies here: a null MaxRecords still marks bit 7 as seen.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            maxRecords = reader.nextInt()
          }
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          nextToken = nextTokenAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        -1 -> {
          // An unmatched name is not consumed by selectName, so it has to be skipped along with
          // its value before the loop continues.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // No null check follows: even an empty object {} is valid and yields an instance in which
    // every field is null.
    reader.endObject()
    // 0xfffffe00 has bits 0 through 8 clear, so this branch runs only when all nine names appeared
    // in the input.
    return if (mask == 0xfffffe00.toInt()) {
      DescribeAlarms(
          AlarmNames = alarmNames,
          AlarmNamePrefix = alarmNamePrefix,
          AlarmTypes = alarmTypes,
          ChildrenOfAlarmName = childrenOfAlarmName,
          ParentsOfAlarmName = parentsOfAlarmName,
          StateValue = stateValue,
          ActionPrefix = actionPrefix,
          MaxRecords = maxRecords,
          NextToken = nextToken
      )
    } else {
      // Example: {"MaxRecords": 50} clears only bit 7, giving 0xffffff7f; the other eight set bits
      // make the synthetic constructor apply their defaults.
      val localConstructor = defaultConstructor ?: DescribeAlarms::class.java.getDeclaredConstructor(List::class.java, AlarmName::class.java, List::class.java, AlarmName::class.java, AlarmName::class.java, AlarmState::class.java, String::class.java, Int::class.javaObjectType, NextToken::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      // The arguments are the nine properties in declaration order, then the mask and a null
      // marker, matching the signature looked up above.
      localConstructor.newInstance(
          alarmNames,
          alarmNamePrefix,
          alarmTypes,
          childrenOfAlarmName,
          parentsOfAlarmName,
          stateValue,
          actionPrefix,
          maxRecords,
          nextToken,
          mask,
          null
      )
    }
  }
}
