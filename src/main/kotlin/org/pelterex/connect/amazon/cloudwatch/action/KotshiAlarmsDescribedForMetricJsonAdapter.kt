/*
 * Converts AlarmsDescribedForMetric to and from JSON with Moshi, as an object holding one
 * MetricAlarms array. The list adapter is built once from the supplied Moshi and serves both
 * directions. The options table lets fromJson match the key by index. Reading requires
 * MetricAlarms to end up non-null, or it throws a JsonDataException that names the field and its
 * path.
 */
package org.pelterex.connect.amazon.cloudwatch.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.amazon.cloudwatch.model.MetricAlarm
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
internal class KotshiAlarmsDescribedForMetricJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<AlarmsDescribedForMetric>("KotshiJsonAdapter(AlarmsDescribedForMetric)") {
  private val metricAlarmsAdapter: JsonAdapter<List<MetricAlarm>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MetricAlarm::class.java),
      emptySet(), "MetricAlarms")

  /**
   * selectName returns 0 for MetricAlarms and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MetricAlarms")

  override fun toJson(writer: JsonWriter, value: AlarmsDescribedForMetric?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("MetricAlarms")
    metricAlarmsAdapter.toJson(writer, value.MetricAlarms)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): AlarmsDescribedForMetric? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<AlarmsDescribedForMetric>()
    }

    var metricAlarms: List<MetricAlarm>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> metricAlarms = metricAlarmsAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields in the input do not
          // fail the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // metricAlarms is still null here if the key was missing or its value decoded to null, and
    // both cases are rejected.
    if (metricAlarms == null) {
      errorBuilder = errorBuilder.appendNullableError("MetricAlarms");
    }
    if (errorBuilder != null) {
      // The reader's path is added so the message shows where in the document the bad object sat.
      errorBuilder.append(" (at path ").append(reader.path).append(')');
      throw JsonDataException(errorBuilder.toString())
    }
    return AlarmsDescribedForMetric(
        MetricAlarms = metricAlarms!!
    )
  }
}
