/*
 * Converts AlarmsDescribed to and from JSON with Moshi, as an object with CompositeAlarms,
 * MetricAlarms and NextToken. One adapter per field is built from the supplied Moshi and used in
 * both directions. fromJson records in a bit mask which keys appeared. If any key is missing, it
 * builds the object through Kotlin's default-argument constructor, so missing fields take the
 * class's declared defaults. That constructor is found by reflection on first need and then
 * cached.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.amazon.cloudwatch.model.CompositeAlarm
import org.pelterex.connect.amazon.cloudwatch.model.MetricAlarm
import org.pelterex.connect.amazon.cloudwatch.model.NextToken
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
internal class KotshiAlarmsDescribedJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<AlarmsDescribed>("KotshiJsonAdapter(AlarmsDescribed)") {
  private val compositeAlarmsAdapter: JsonAdapter<List<CompositeAlarm>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CompositeAlarm::class.java),
      emptySet(), "CompositeAlarms")

  private val metricAlarmsAdapter: JsonAdapter<List<MetricAlarm>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MetricAlarm::class.java),
      emptySet(), "MetricAlarms")

  private val nextTokenAdapter: JsonAdapter<NextToken?> =
      moshi.adapter<NextToken>(NextToken::class.java, emptySet(), "NextToken")

  /**
   * The order here fixes the indices 0, 1 and 2 that fromJson matches on, and so which mask bit
   * belongs to each field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CompositeAlarms", "MetricAlarms", "NextToken")

  /**
   * Volatile so a constructor cached by one thread is visible to others; if two threads race, both
   * look it up and either result works.
   */
  @Volatile
  private var defaultConstructor: Constructor<AlarmsDescribed>? = null

  override fun toJson(writer: JsonWriter, value: AlarmsDescribed?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("CompositeAlarms")
    compositeAlarmsAdapter.toJson(writer, value.CompositeAlarms)
    writer.name("MetricAlarms")
    metricAlarmsAdapter.toJson(writer, value.MetricAlarms)
    writer.name("NextToken")
    nextTokenAdapter.toJson(writer, value.NextToken)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AlarmsDescribed? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<AlarmsDescribed>()
    }

    // All bits start set, meaning every parameter takes its default; reading a key clears its bit:
    // bit 0 CompositeAlarms, bit 1 MetricAlarms, bit 2 NextToken.
    var mask: Int = -1
    var compositeAlarms: List<CompositeAlarm>? = null
    var metricAlarms: List<MetricAlarm>? = null
    var nextToken: NextToken? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          compositeAlarms = compositeAlarmsAdapter.fromJson(reader)
          // A key present with a JSON null still clears its bit, so null is passed explicitly
          // instead of the default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          metricAlarms = metricAlarmsAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          nextToken = nextTokenAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only when all three low bits are cleared (0xfffffff8) was every key seen, and the plain
    // constructor can take the values directly.
    return if (mask == 0xfffffff8.toInt()) {
      AlarmsDescribed(
          CompositeAlarms = compositeAlarms,
          MetricAlarms = metricAlarms,
          NextToken = nextToken
      )
    } else {
      // Example: input with only MetricAlarms leaves mask 0xfffffffd, with bits 0 and 2 set, so
      // CompositeAlarms and NextToken receive their defaults.
      val localConstructor = defaultConstructor
      if (localConstructor == null) {
        // The parameters are the three fields, then the Int default mask and the
        // DefaultConstructorMarker Kotlin adds for constructors with default values; null is
        // passed for the marker.
        AlarmsDescribed::class.java.getDeclaredConstructor(List::class.java, List::class.java, NextToken::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).let {
          defaultConstructor = it
          it
        }
      } else {
        localConstructor
      }.newInstance(
          compositeAlarms,
          metricAlarms,
          nextToken,
          mask, // default-argument mask
          null
      )
    }
  }
}
