/*
 * Converts Trace to and from JSON. Duration and LimitExceeded are handled directly, while the Id
 * and Segments values go to adapters obtained from the Moshi instance at construction. Reading
 * records in a bit mask which keys set a value and rejects input whose Id is missing or null.
 * Depending on the mask, it then calls the primary constructor or the cached, reflectively found
 * default-argument constructor.
 */
package org.pelterex.connect.amazon.xray.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Type
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiTraceJsonAdapter(moshi: Moshi) : NamedJsonAdapter<Trace>(
    "KotshiJsonAdapter(Trace)"
)  {
    private val idAdapter: JsonAdapter<TraceId> = moshi.adapter(TraceId::class.java,
            emptySet(), "Id")

    private val segmentsAdapter: JsonAdapter<List<Segment>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Segment::class.java) as Type, emptySet(), "Segments")

    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id",
        "Duration",
        "LimitExceeded",
        "Segments"
    )

    @Volatile
    private var defaultConstructor: Constructor<Trace>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Trace?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
            .name("Id")
        idAdapter.toJson(writer, value.id)
        writer.name("Duration").value(value.duration as Number?)
            .name("LimitExceeded").value(value.limitExceeded)
            .name("Segments")
        segmentsAdapter.toJson(writer, value.segments)
        writer.endObject()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Trace? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var mask0 = -1
        var id: TraceId? = null
        var duration: Double? = null
        var limitExceeded: Boolean? = null
        var segments: List<Segment>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Id never touches mask0; its presence is checked after the loop instead, so a
                // null from the delegate counts as missing.
                0 -> id = idAdapter.fromJson(reader)
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else duration = reader.nextDouble()
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) reader.skipValue() else limitExceeded = reader.nextBoolean()
                    mask0 = mask0 and 0x00000004.inv()
                }
                // The bit is cleared only for a non-null list, so a missing or null Segments
                // leaves the constructor default in force.
                3 -> segments = segmentsAdapter.fromJson(reader)?.also { mask0 = mask0 and 0x00000008.inv() }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Collects the names of required properties that ended up null, then reports them with the
        // reader's path in a single JsonDataException.
        var missingProperty: StringBuilder? = null
        if (id == null) {
            missingProperty = missingProperty.appendNullableError("Id")
        }
        if (missingProperty != null) {
            missingProperty.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(missingProperty.toString())
        }
        // Bit 0 stays set and is part of the expected value, so this compares only bits 1 to 3.
        // Matching them implies segments was non-null, which makes the !! below hold.
        if (mask0 == 0xfffffff1.toInt()) {
            return Trace(id!!, duration, limitExceeded, segments!!)
        } else {
            // Example: JSON without LimitExceeded leaves mask0 at 0xfffffff5, so this path runs
            // with bit 2 set and limitExceeded takes its default value.
            val localConstructor = defaultConstructor
                ?: Trace::class.java.getDeclaredConstructor(
                    TraceId::class.java, java.lang.Double::class.java,
                    java.lang.Boolean::class.java, List::class.java,
                    Integer.TYPE, DefaultConstructorMarker::class.java
                ).also { defaultConstructor = it }
            return localConstructor.newInstance(id, duration, limitExceeded, segments,
                    mask0, null)
        }
    }
}
