/*
 * Converts MetricDataResult objects to and from JSON objects with the keys Id, Label, Messages,
 * StatusCode, Timestamps and Values. The two string keys are read directly, and the list and
 * status values go to adapters resolved from Moshi when this adapter is built. Each key seen
 * during fromJson clears its bit in mask0. The mask then selects either the plain constructor or a
 * cached reflective defaults constructor. No key is required, so any property can come back null
 * or defaulted.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.time.Instant
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMetricDataResultJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<MetricDataResult>("KotshiJsonAdapter(MetricDataResult)") {
    /**
     * The list types are built with Types.newParameterizedType so Moshi can resolve an adapter for
     * the element type, not for a raw List.
     */
    private val messagesAdapter: JsonAdapter<List<MessageData>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        MessageData::class.java), emptySet(), "Messages")

    private val statusCodeAdapter: JsonAdapter<StatusCode> = moshi.adapter(StatusCode::class.java, emptySet(),
        "StatusCode")

    private val timestampsAdapter: JsonAdapter<List<Instant>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Instant::class.java), emptySet(), "Timestamps")

    /**
     * The boxed Double type is requested so the element type matches List<Double> as Kotlin
     * exposes it to Java.
     */
    private val valuesAdapter: JsonAdapter<List<Double>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Double::class.javaObjectType), emptySet(), "Values")

    /**
     * The position of each name here is the index that selectName returns and the mask bit that
     * branch clears, so the names, branches and bits must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Label", "Messages", "StatusCode",
        "Timestamps", "Values")

    @Volatile
    private var defaultConstructor: Constructor<MetricDataResult>? = null

    /**
     * Keys are always written in this order, and null properties are passed to the writer or
     * delegate adapters, which decide how nulls appear.
     */
    override fun toJson(writer: JsonWriter, value: MetricDataResult?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.run {
                beginObject()
                name("Id")
                value(value.id)
                name("Label")
                value(value.label)
                name("Messages")
                messagesAdapter.toJson(this, value.messages)
                name("StatusCode")
                statusCodeAdapter.toJson(this, value.statusCode)
                name("Timestamps")
                timestampsAdapter.toJson(this, value.timestamps)
                name("Values")
                valuesAdapter.toJson(this, value.values)
                endObject()
            }
        }
    }

    override fun fromJson(reader: JsonReader): MetricDataResult? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<MetricDataResult>()

        // Each key from Id (bit 0) to Values (bit 5) clears its own bit, so any bit still set
        // after the loop marks a property absent from the JSON.
        var mask0 = -1
        var id: String? = null
        var label: String? = null
        var messages: List<MessageData>? = null
        var statusCode: StatusCode? = null
        var timestamps: List<Instant>? = null
        var values: List<Double>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // An explicit null is skipped but still clears the bit below, so id is
                        // passed as null instead of taking its default.
                        id = reader.nextString()
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        label = reader.nextString()
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // For list and status values, a JSON null and malformed input are both handled
                    // by the delegate adapter.
                    messages = messagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    statusCode = statusCodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    timestamps = timestampsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    values = valuesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // No property is required here, so an empty object still produces a result.
        reader.endObject()
        // For example, if all six keys appear, every low bit is cleared, which leaves 0xffffffc0
        // and takes the direct call; if only Id and Values appear, bits 1 to 4 stay set, which
        // gives 0xffffffde and takes the reflective path.
        val _result = if (mask0 == 0xffffffc0.toInt()) {
            MetricDataResult(
                id = id,
                label = label,
                messages = messages,
                statusCode = statusCode,
                timestamps = timestamps,
                values = values
            )
        } else {
            // The reflected signature must match the defaults constructor exactly: the six
            // properties as raw types, then the int mask and the DefaultConstructorMarker, which
            // is passed as null.
            @Suppress("UNCHECKED_CAST")
            (this.defaultConstructor ?: MetricDataResult::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, List::class.java, StatusCode::class.java, List::class.java, List::class.java,
                Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                // The constructor is stored on the first defaulted read and reused afterwards, and
                // the @Volatile field makes it visible across threads.
                this.defaultConstructor = it
            }).newInstance(
                id,
                label,
                messages,
                statusCode,
                timestamps,
                values,
                mask0,
                null
            )
        }
        return _result
    }
}
