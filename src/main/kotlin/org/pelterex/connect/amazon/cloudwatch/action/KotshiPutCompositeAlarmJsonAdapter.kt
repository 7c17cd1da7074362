/*
 * Converts PutCompositeAlarm values to and from JSON objects. AlarmName and AlarmRule are
 * required; the other nine members are optional. AlarmName and the four ARN or Tag lists go
 * through delegate adapters from Moshi, while strings, booleans and integers are read directly
 * from the reader. fromJson records present optional members in a bit mask and reports both
 * required members together when either is missing. It then builds the result directly when every
 * optional member appeared, and otherwise through the Kotlin defaults constructor.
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
import org.pelterex.connect.amazon.core.model.ARN
import org.pelterex.connect.amazon.core.model.Tag
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiPutCompositeAlarmJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<PutCompositeAlarm>("KotshiJsonAdapter(PutCompositeAlarm)") {
  private val alarmNameAdapter: JsonAdapter<AlarmName?> =
      moshi.adapter(AlarmName::class.java, emptySet(), "AlarmName")

  /**
   * Each list member has its own delegate even where the element type repeats, so each lookup
   * carries its own field name for Moshi error messages.
   */
  private val alarmActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "AlarmActions")

  private val insufficientDataActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "InsufficientDataActions")

  private val okActionsAdapter: JsonAdapter<List<ARN>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ARN::class.java), emptySet(), "OKActions")

  private val tagsAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "Tags")

  /**
   * These names give the selectName indices 0 to 10 used in fromJson, in the same order as the
   * constructor parameters and mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AlarmName", "AlarmRule", "ActionsEnabled", "ActionsSuppressor", "ActionsSuppressorExtensionPeriod", "ActionsSuppressorWaitPeriod", "AlarmActions", "AlarmDescription", "InsufficientDataActions", "OKActions", "Tags")

  @Volatile
  private var defaultConstructor: Constructor<PutCompositeAlarm>? = null

  /**
   * Writes every member in order; null optional members appear or not according to the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: PutCompositeAlarm?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("AlarmName")
    alarmNameAdapter.toJson(writer, value.AlarmName)
    writer.name("AlarmRule")
    writer.value(value.AlarmRule)
    writer.name("ActionsEnabled")
    writer.value(value.ActionsEnabled)
    writer.name("ActionsSuppressor")
    writer.value(value.ActionsSuppressor)
    writer.name("ActionsSuppressorExtensionPeriod")
    writer.value(value.ActionsSuppressorExtensionPeriod)
    writer.name("ActionsSuppressorWaitPeriod")
    writer.value(value.ActionsSuppressorWaitPeriod)
    writer.name("AlarmActions")
    alarmActionsAdapter.toJson(writer, value.AlarmActions)
    writer.name("AlarmDescription")
    writer.value(value.AlarmDescription)
    writer.name("InsufficientDataActions")
    insufficientDataActionsAdapter.toJson(writer, value.InsufficientDataActions)
    writer.name("OKActions")
    okActionsAdapter.toJson(writer, value.OKActions)
    writer.name("Tags")
    tagsAdapter.toJson(writer, value.Tags)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PutCompositeAlarm? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<PutCompositeAlarm>()
    }
    // Bits 2 to 10 track the optional members ActionsEnabled through Tags. Bits 0 and 1 belong to
    // AlarmName and AlarmRule and remain set because those are always passed.
    var mask: Int = -1
    var alarmName: AlarmName? = null
    var alarmRule: String? = null
    var actionsEnabled: Boolean? = null
    var actionsSuppressor: String? = null
    var actionsSuppressorExtensionPeriod: Int? = null
    var actionsSuppressorWaitPeriod: Int? = null
    var alarmActions: List<ARN>? = null
    var alarmDescription: String? = null
    var insufficientDataActions: List<ARN>? = null
    var okActions: List<ARN>? = null
    var tags: List<Tag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Required members clear no bit; a null from the delegate is caught by the check after
          // the loop.
          alarmName = alarmNameAdapter.fromJson(reader)
        }
        1 -> {
          // A JSON null leaves alarmRule null so the required check reports it; a number here is
          // accepted by nextString as its text.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            alarmRule = reader.nextString()
          }
        }
        2 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsEnabled = reader.nextBoolean()
          }
          // Clearing bit 2 (0x4) even after skipping a null passes null to the constructor instead
          // of the default for ActionsEnabled.
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsSuppressor = reader.nextString()
          }
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            // nextInt throws for values such as 2.5 or numbers outside the Int range.
            actionsSuppressorExtensionPeriod = reader.nextInt()
          }
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            actionsSuppressorWaitPeriod = reader.nextInt()
          }
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          alarmActions = alarmActionsAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.skipValue()
          } else {
            alarmDescription = reader.nextString()
          }
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          insufficientDataActions = insufficientDataActionsAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          okActions = okActionsAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          tags = tagsAdapter.fromJson(reader)
          // 0xfffffbff clears bit 10 (0x400), the highest bit used here.
          mask = mask and 0xfffffbff.toInt()
        }
        -1 -> {
          // The unmatched name is still pending after selectName, so it is consumed before
          // skipping its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // Both checks run before throwing, so a body missing both members gets one message naming
    // AlarmName and AlarmRule.
    if (alarmName == null) {
      errorBuilder = errorBuilder.appendNullableError("AlarmName")
    }
    if (alarmRule == null) {
      errorBuilder = errorBuilder.appendNullableError("AlarmRule")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffff803 is -1 with bits 2 to 10 (0x7fc) cleared. A body carrying only AlarmName,
    // AlarmRule and Tags gives 0xfffffbff & -1 = 0xfffffbff, which takes the reflective branch so
    // the eight other optional members get defaults.
    return if (mask == 0xfffff803.toInt()) {
      PutCompositeAlarm(
          AlarmName = alarmName!!,
          AlarmRule = alarmRule!!,
          ActionsEnabled = actionsEnabled,
          ActionsSuppressor = actionsSuppressor,
          ActionsSuppressorExtensionPeriod = actionsSuppressorExtensionPeriod,
          ActionsSuppressorWaitPeriod = actionsSuppressorWaitPeriod,
          AlarmActions = alarmActions,
          AlarmDescription = alarmDescription,
          InsufficientDataActions = insufficientDataActions,
          OKActions = okActions,
          Tags = tags
      )
    } else {
      // Nullable Boolean and Int parameters appear as boxed object types in the synthetic
      // signature; the last two slots are the int mask and the DefaultConstructorMarker.
      val localConstructor = defaultConstructor ?: PutCompositeAlarm::class.java.getDeclaredConstructor(AlarmName::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, List::class.java, String::class.java, List::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        defaultConstructor = it
      }
      // The non-null assertions of the direct branch are not needed here, because reflection
      // passes the already-validated references through.
      localConstructor.newInstance(
          alarmName,
          alarmRule,
          actionsEnabled,
          actionsSuppressor,
          actionsSuppressorExtensionPeriod,
          actionsSuppressorWaitPeriod,
          alarmActions,
          alarmDescription,
          insufficientDataActions,
          okActions,
          tags,
          mask,
          null
      )
    }
  }
}
