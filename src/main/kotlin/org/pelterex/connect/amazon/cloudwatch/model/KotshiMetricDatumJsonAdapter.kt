/*
 * Converts MetricDatum objects to and from JSON objects through Moshi. Nested and list properties
 * go through adapters obtained once in the constructor, while StorageResolution and Value are
 * written and read directly as numbers. toJson writes the nine keys in a fixed order. fromJson
 * accepts keys in any order and records in a bit mask which optional keys appeared. It fails when
 * MetricName is missing or null, then builds the result with the primary constructor or with a
 * cached reflective constructor that applies defaults for absent keys.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import java.time.Instant

@InternalKotshiApi
class KotshiMetricDatumJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<MetricDatum>("KotshiJsonAdapter(MetricDatum)") {
    private val metricNameAdapter: JsonAdapter<MetricName> = moshi.adapter(MetricName::class.java, emptySet(),
        "MetricName")

    /**
     * Counts and Values have the same element type but each gets its own adapter lookup, passed
     * its own property name.
     */
    private val countsAdapter: JsonAdapter<List<Double?>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Double::class.javaObjectType), emptySet(), "Counts")

    private val dimensionsAdapter: JsonAdapter<List<Dimension>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Dimension::class.java), emptySet(), "Dimensions")

    private val statisticValuesAdapter: JsonAdapter<StatisticSet> = moshi.adapter(StatisticSet::class.java, emptySet(),
        "StatisticValues")

    private val timestampAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "Timestamp")

    private val unitAdapter: JsonAdapter<MetricUnit> = moshi.adapter(MetricUnit::class.java, emptySet(), "Unit")

    private val valuesAdapter: JsonAdapter<List<Double?>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Double::class.javaObjectType), emptySet(), "Values")

    /**
     * selectName returns the position of a key in this list (0 to 8), and the branches in fromJson
     * rely on that order, so reordering here without changing them would send values into the
     * wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MetricName", "Counts", "Dimensions",
        "StatisticValues", "StorageResolution", "Timestamp", "Unit", "Value", "Values")

    @Volatile
    private var defaultConstructor: Constructor<MetricDatum>? = null

    /**
     * Properties are written without a null check of their own; the writer and the delegate
     * adapters decide what a null becomes.
     */
    override fun toJson(writer: JsonWriter, value: MetricDatum?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("MetricName")
        metricNameAdapter.toJson(writer, value.metricName)
        writer.name("Counts")
        countsAdapter.toJson(writer, value.counts)
        writer.name("Dimensions")
        dimensionsAdapter.toJson(writer, value.dimensions)
        writer.name("StatisticValues")
        statisticValuesAdapter.toJson(writer, value.statisticValues)
        writer.name("StorageResolution").value(value.storageResolution)
        writer.name("Timestamp")
        timestampAdapter.toJson(writer, value.timestamp)
        writer.name("Unit")
        unitAdapter.toJson(writer, value.unit)
        writer.name("Value").value(value.value)
        writer.name("Values")
        valuesAdapter.toJson(writer, value.values)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MetricDatum? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Starts with all 32 bits set, and each optional key read clears its own bit (Counts is
        // bit 1 through Values at bit 8); bit 0, for MetricName, is never cleared. Example: input
        // with only MetricName and Value clears bit 7, leaving 0xFFFFFF7F.
        var mask0 = -1
        var metricName: MetricName? = null
        var counts: List<Double?>? = null
        var dimensions: List<Dimension>? = null
        var statisticValues: StatisticSet? = null
        var storageResolution: Int? = null
        var timestamp: Instant? = null
        var unit: MetricUnit? = null
        var value: Double? = null
        var values: List<Double?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    metricName = metricNameAdapter.fromJson(reader)
                }
                1 -> {
                    counts = countsAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value was null, so an explicit null
                    // reaches the constructor as null instead of being replaced by a default.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    dimensions = dimensionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    statisticValues = statisticValuesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 ->  {
                    // An explicit null is consumed without assigning, yet the bit below is still
                    // cleared, so the constructor gets null rather than applying its default.
                    if (reader.peek() != JsonReader.Token.NULL) {
                        storageResolution = reader.nextInt()
                    } else {
                        reader.skipValue()
                    }
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    timestamp = timestampAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    unit = unitAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 ->  {
                    if (reader.peek() != JsonReader.Token.NULL) {
                        value = reader.nextDouble()
                    } else {
                        reader.skipValue()
                    }
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    values = valuesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent MetricName and one read as null both end up here, and the message names the
        // property and the reader's path.
        var errorBuilder: StringBuilder? = null
        if (metricName == null) {
            errorBuilder = errorBuilder.appendNullableError("MetricName")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        var result: MetricDatum? = null
        // 0xFFFFFE01 is the mask with bits 1 through 8 all cleared, meaning every optional key
        // appeared; a repeated key keeps its last value and leaves the mask as it was.
        if (mask0 == 0xFFFFFE01.toInt()) {
            // Every optional property was present, so the primary constructor is enough.
            result = MetricDatum(
                metricName = metricName!!,
                counts = counts,
                dimensions = dimensions,
                statisticValues = statisticValues,
                storageResolution = storageResolution,
                timestamp = timestamp,
                unit = unit,
                value = value,
                values = values
            )
        } else {
            // Some properties were absent; the synthetic constructor fills in their defaults from the mask.
            var localMask0 = mask0
            // The parameter list is the nine properties in declaration order, then the Int mask
            // and DefaultConstructorMarker; nullable Int and Double use the boxed classes. If
            // MetricDatum's properties change type or order, this lookup throws
            // NoSuchMethodException.
            val localConstructor = defaultConstructor ?: MetricDatum::class.java.getDeclaredConstructor(MetricName::class.java, List::class.java, List::class.java,
                StatisticSet::class.java, Int::class.javaObjectType, Instant::class.java, MetricUnit::class.java, Double::class.javaObjectType,
                List::class.java, Int::class.java, DefaultConstructorMarker::class.java).also {
                defaultConstructor = it
            }
            // Set bits in the mask tell the constructor which arguments to replace with defaults;
            // null fills the marker slot.
            result = localConstructor.newInstance(metricName, counts, dimensions, statisticValues, storageResolution,
                timestamp, unit, value, values, localMask0, null)
        }
        return result
    }
}
