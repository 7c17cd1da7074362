/*
 * Converts DataPoint values to and from JSON objects with eight named members. The five Double
 * members are read and written directly on the reader and writer, while the map, Instant and
 * MetricUnit members go through Moshi delegate adapters built once in the constructor. fromJson
 * stores each member in a local and clears one bit of mask0 for every known name it meets. It then
 * calls the DataPoint constructor directly when all eight names were seen, or otherwise uses the
 * Kotlin default-argument constructor, found by reflection, with that mask so missing members get
 * their defaults. The reflected constructor is cached in a volatile field that later calls reuse.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import java.time.Instant
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiDataPointJsonAdapter(moshi: Moshi) : NamedJsonAdapter<DataPoint>("KotshiJsonAdapter(DataPoint)") {
    /**
     * The value type is the boxed Double::class.javaObjectType, so the requested type is a Map
     * with String keys and java.lang.Double values, which matches the nullable Kotlin map
     * property.
     */
    private val extendedStatisticsAdapter: JsonAdapter<Map<String, Double>?> = moshi.adapter<Map<String, Double>?>(Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType), emptySet(), "ExtendedStatistics")

    private val timestampAdapter: JsonAdapter<Instant?> = moshi.adapter<Instant?>(Instant::class.java, emptySet(), "Timestamp")

    private val unitAdapter: JsonAdapter<MetricUnit?> = moshi.adapter<MetricUnit?>(MetricUnit::class.java, emptySet(), "Unit")

    /**
     * The order of these names fixes the indexes that selectName returns in fromJson, and each
     * index selects both a when branch and a mask bit, so reordering them would mismatch members.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Average", "ExtendedStatistics", "Maximum", "Minimum", "SampleCount", "Sum", "Timestamp", "Unit")

    @Volatile
    private var defaultConstructor: Constructor<DataPoint>? = null

    /**
     * All eight names are written in a fixed order on every call; how a null member value is
     * emitted is left to the writer and the delegate adapters.
     */
    override fun toJson(writer: JsonWriter, value: DataPoint?): Unit {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Average")
        writer.value(value.average)
        writer.name("ExtendedStatistics")
        extendedStatisticsAdapter.toJson(writer, value.extendedStatistics)
        writer.name("Maximum")
        writer.value(value.maximum)
        writer.name("Minimum")
        writer.value(value.minimum)
        writer.name("SampleCount")
        writer.value(value.sampleCount)
        writer.name("Sum")
        writer.value(value.sum)
        writer.name("Timestamp")
        timestampAdapter.toJson(writer, value.timestamp)
        writer.name("Unit")
        unitAdapter.toJson(writer, value.unit)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): DataPoint? {
        // A JSON null yields a null DataPoint without starting an object.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        var average: Double? = null
        var extendedStatistics: Map<String, Double>? = null
        var maximum: Double? = null
        var minimum: Double? = null
        var sampleCount: Double? = null
        var sum: Double? = null
        var timestamp: Instant? = null
        var unit: MetricUnit? = null
        // Starts with every bit set, and bit i is cleared when the name at options index i is
        // read. For example, an object with only Average and Timestamp gives -1 with bits 0 and 6
        // cleared, which is -66.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is consumed and leaves the local null, but the bit
                    // below is still cleared, so the constructor receives null instead of the
                    // parameter's default.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        average = reader.nextDouble()
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    extendedStatistics = extendedStatisticsAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        maximum = reader.nextDouble()
                    }
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        minimum = reader.nextDouble()
                    }
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        sampleCount = reader.nextDouble()
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        sum = reader.nextDouble()
                    }
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    timestamp = timestampAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    unit = unitAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Names not in options are skipped together with their values, so extra
                    // members in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eight properties were present, so no constructor defaults are needed
        return when (mask0) {
            -256 -> DataPoint(
                average,
                extendedStatistics,
                maximum,
                minimum,
                sampleCount,
                sum,
                timestamp,
                unit
            )
            else -> {
                // Reached when any of the low eight bits is still set. In the synthetic
                // constructor a set bit means "use the default" for the matching parameter, so
                // only members that were absent fall back to their defaults.
                var localConstructor = this.defaultConstructor
                if (localConstructor == null) {
                    // The parameter list must match the DataPoint constructor's eight parameter
                    // types in order, followed by the Int mask and the DefaultConstructorMarker,
                    // or the lookup throws NoSuchMethodException.
                    localConstructor = DataPoint::class.java.getDeclaredConstructor(Double::class.javaObjectType, Map::class.java, Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType, Instant::class.java, MetricUnit::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                    this.defaultConstructor = localConstructor
                }
                // The trailing null fills the DefaultConstructorMarker slot, which is always
                // passed as null.
                localConstructor.newInstance(average, extendedStatistics, maximum, minimum, sampleCount, sum, timestamp, unit, mask0, null)
            }
        }
    }
}
