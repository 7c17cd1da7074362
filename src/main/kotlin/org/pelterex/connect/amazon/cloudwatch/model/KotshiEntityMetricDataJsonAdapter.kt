/*
 * Converts EntityMetricData to and from a JSON object with "Entity" and "MetricData" keys, handing
 * each value to a child Moshi adapter built once in the constructor. While reading, a bitmask
 * records which keys appeared. That mask then picks either the plain constructor or Kotlin's
 * defaults constructor, which is found by reflection and cached.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiEntityMetricDataJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<EntityMetricData>("KotshiJsonAdapter(EntityMetricData)") {
    private val entityAdapter: JsonAdapter<Entity> = moshi.adapter<Entity>(Entity::class.java, emptySet(), "Entity")

    private val metricDataAdapter: JsonAdapter<List<MetricDatum>> =
        moshi.adapter<List<MetricDatum>>(Types.newParameterizedType(List::class.java, MetricDatum::class.java), emptySet(), "MetricData")

    /**
     * selectName returns the position in this list, so 0 means "Entity" and 1 means "MetricData";
     * reordering it would swap the branches below.
     */
    private val options =
        JsonReader.Options.of("Entity", "MetricData")

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value: EntityMetricData?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Entity")
        entityAdapter.toJson(writer, value.entity)
        writer.name("MetricData")
        metricDataAdapter.toJson(writer, value.metricData)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): EntityMetricData? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var entity: Entity? = null
        var metricData: List<MetricDatum>? = null
        // Every bit starts set, meaning absent and defaulted; reading a key clears bit 0 for
        // Entity or bit 1 for MetricData, and a repeated key only overwrites the value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    entity = entityAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    metricData = metricDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits were cleared, so both keys were present; with only
        // MetricData present the mask is 0xfffffffd, and the defaults constructor supplies entity.
        return if (mask0 == 0xfffffffc.toInt()) {
            EntityMetricData(
                entity = entity,
                metricData = metricData
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.defaultConstructor ?: EntityMetricData::class.java.getDeclaredConstructor(
                Entity::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { this.defaultConstructor = it }
            localConstructor.newInstance(
                /* entity = */ entity,
                /* metricData = */ metricData,
                /* mask0 = */ mask0,
                null
            )
        }
    }

    @Volatile
    private var defaultConstructor: Constructor<EntityMetricData>? = null
}
