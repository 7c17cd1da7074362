/*
 * Converts MetricStat objects to and from JSON through Moshi. Metric and Unit go through their own
 * adapters, while Stat is handled directly as a string and Period as a number. Reading requires a
 * non-null Metric and Stat and tracks in a bit mask whether Period and Unit appeared. When both
 * appeared it uses the primary constructor, otherwise a cached reflective constructor that
 * supplies defaults.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiMetricStatJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<MetricStat>("KotshiJsonAdapter(MetricStat)") {
    private val metricAdapter: JsonAdapter<Metric> = moshi.adapter(Metric::class.java, emptySet(), "Metric")

    private val unitAdapter: JsonAdapter<MetricUnit> = moshi.adapter(MetricUnit::class.java, emptySet(), "Unit")

    /**
     * This order gives the selectName indices 0 to 3 that the branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Metric", "Stat", "Period", "Unit")

    @Volatile
    private var defaultConstructor: Constructor<MetricStat>? = null

    override fun toJson(writer: JsonWriter, value: MetricStat?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Metric")
        metricAdapter.toJson(writer, value.metric)
        // value(String?) and value(Number?) write a null value when the property is null.
        writer.name("Stat").value(value.stat)
        writer.name("Period").value(value.period)
        writer.name("Unit")
        unitAdapter.toJson(writer, value.unit)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MetricStat? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Only bit 2 (Period) and bit 3 (Unit) are ever cleared; bits 0 and 1 belong to the
        // required Metric and Stat and stay set. Example: Period alone gives 0xFFFFFFFB.
        var mask0 = -1
        var metric: Metric? = null
        var stat: String? = null
        var period: Int? = null
        var unit: MetricUnit? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    metric = metricAdapter.fromJson(reader)
                }
                1 ->  {
                    if (reader.peek() != JsonReader.Token.NULL) {
                        // Stat clears no bit because a missing or null Stat fails the check after
                        // the loop.
                        stat = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                }
                2 ->  {
                    if (reader.peek() != JsonReader.Token.NULL) {
                        period = reader.nextInt()
                    } else {
                        reader.skipValue()
                    }
                    // Cleared even for an explicit null, which then reaches the constructor as
                    // null instead of the default.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    unit = unitAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        if (metric == null) {
            errorBuilder = errorBuilder.appendNullableError("Metric")
        }
        // Both checks add to the same builder, so one exception reports every missing required
        // name.
        if (stat == null) {
            errorBuilder = errorBuilder.appendNullableError("Stat")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        var result: MetricStat? = null
        // 0xFFFFFFF3 means bits 2 and 3 were both cleared, so Period and Unit were present.
        if (mask0 == 0xFFFFFFF3.toInt()) {
            // Every optional property was present, so the primary constructor is enough.
            result = MetricStat(
                metric = metric!!,
                stat = stat!!,
                period = period,
                unit = unit
            )
        } else {
            // Some properties were absent; the synthetic constructor fills in their defaults from the mask.
            var localMask0 = mask0
            // The parameter list is the four properties, with Period as the boxed Integer class,
            // then the primitive Int mask and DefaultConstructorMarker.
            val localConstructor = defaultConstructor ?: MetricStat::class.java.getDeclaredConstructor(Metric::class.java, String::class.java, Int::class.javaObjectType,
                MetricUnit::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                defaultConstructor = it
            }
            // The mask selects which of period and unit take their defaults; null fills the marker
            // slot.
            result = localConstructor.newInstance(metric, stat, period, unit, localMask0, null)
        }
        return result
    }
}
