/*
 * Converts Metric objects to and from JSON through Moshi, with separate adapters for the name, the
 * namespace and the dimension list. Reading accepts keys in any order and records in a bit mask
 * whether Namespace and Dimensions appeared. It rejects input without a non-null MetricName, then
 * uses the primary constructor or a cached reflective constructor that fills defaults for missing
 * keys.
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

@InternalKotshiApi
class KotshiMetricJsonAdapter(
    moshi: Moshi
) : NamedJsonAdapter<Metric>("KotshiJsonAdapter(Metric)") {
    private val metricNameAdapter: JsonAdapter<MetricName> = moshi.adapter(MetricName::class.java, emptySet(),
        "MetricName")

    private val namespaceAdapter: JsonAdapter<Namespace> = moshi.adapter(Namespace::class.java, emptySet(), "Namespace")

    private val dimensionsAdapter: JsonAdapter<List<Dimension>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Dimension::class.java), emptySet(), "Dimensions")

    /**
     * selectName returns 0, 1 or 2 in this order, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MetricName", "Namespace", "Dimensions")

    @Volatile
    private var defaultConstructor: Constructor<Metric>? = null

    override fun toJson(writer: JsonWriter, value: Metric?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("MetricName")
        metricNameAdapter.toJson(writer, value.metricName)
        writer.name("Namespace")
        namespaceAdapter.toJson(writer, value.namespace)
        writer.name("Dimensions")
        dimensionsAdapter.toJson(writer, value.dimensions)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Metric? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // Bit 1 is cleared for Namespace and bit 2 for Dimensions, and bit 0 (MetricName) stays
        // set. Example: input with MetricName and Dimensions only gives 0xFFFFFFFB.
        var mask0 = -1
        var metricName: MetricName? = null
        var namespace: Namespace? = null
        var dimensions: List<Dimension>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    metricName = metricNameAdapter.fromJson(reader)
                }
                1 -> {
                    namespace = namespaceAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the constructor receives null
                    // instead of the default.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    dimensions = dimensionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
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
        // A missing key and an explicit null both fail here with the property name and reader path
        // in the message.
        if (metricName == null) {
            errorBuilder = errorBuilder.appendNullableError("MetricName")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        var result: Metric? = null
        // 0xFFFFFFF9 has both bits 1 and 2 cleared, so both optional keys were seen.
        if (mask0 == 0xFFFFFFF9.toInt()) {
            // Every optional property was present, so the primary constructor is enough.
            result = Metric(
                metricName = metricName!!,
                namespace = namespace,
                dimensions = dimensions
            )
        } else {
            // Some properties were absent; the synthetic constructor fills in their defaults from the mask.
            var localMask0 = mask0
            // The signature is the three properties followed by the primitive Int mask and
            // DefaultConstructorMarker; it must be changed together with Metric's properties or
            // the lookup fails.
            val localConstructor = defaultConstructor ?: Metric::class.java.getDeclaredConstructor(MetricName::class.java, Namespace::class.java, List::class.java,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                defaultConstructor = it
            }
            // null fills the marker parameter.
            result = localConstructor.newInstance(metricName, namespace, dimensions, localMask0, null)
        }
        return result
    }
}
