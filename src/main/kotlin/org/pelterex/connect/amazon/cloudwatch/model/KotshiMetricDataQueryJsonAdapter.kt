/*
 * Converts MetricDataQuery objects to and from JSON objects with the keys Id, AccountId,
 * Expression, Label, MetricStat, Period and ReturnData, and passes the MetricStat value to an
 * adapter taken from the Moshi instance. fromJson reads each recognised key into a local variable
 * and clears a bit in mask0 for each optional key it sees. It throws if Id ends up null. The final
 * mask then selects either the plain constructor or a defaults constructor found by reflection,
 * which is looked up once and cached in defaultConstructor.
 */
package org.pelterex.connect.amazon.cloudwatch.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiMetricDataQueryJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<MetricDataQuery>("KotshiJsonAdapter(MetricDataQuery)") {
    /**
     * This adapter is resolved once, when this adapter is built; the last argument is the property
     * name Moshi puts in its error message if no adapter can be found.
     */
    private val metricStatAdapter: JsonAdapter<MetricStat> = moshi.adapter(MetricStat::class.java, emptySet(),
        "MetricStat")

    /**
     * selectName returns positions in this list, so reordering these names means renumbering the
     * when branches below and the mask bits they clear.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "AccountId", "Expression", "Label",
        "MetricStat", "Period", "ReturnData")

    @Volatile
    private var defaultConstructor: Constructor<MetricDataQuery>? = null

    /**
     * Every key is written in a fixed order, and null properties are still handed to the writer,
     * whose serializeNulls setting decides whether the name and a null are emitted.
     */
    override fun toJson(writer: JsonWriter, value: MetricDataQuery?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.run {
                beginObject()
                name("Id")
                value(value.id)
                name("AccountId")
                value(value.accountId)
                name("Expression")
                value(value.expression)
                name("Label")
                value(value.label)
                name("MetricStat")
                metricStatAdapter.toJson(this, value.metricStat)
                name("Period")
                value(value.period)
                name("ReturnData")
                value(value.returnData)
                endObject()
            }
        }
    }

    override fun fromJson(reader: JsonReader): MetricDataQuery? {
        // A JSON null yields a null query instead of an object.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<MetricDataQuery>()

        // All bits start set, and each optional key that appears clears its own bit (AccountId is
        // bit 1, ReturnData is bit 6), so any bit still set marks a parameter left to its Kotlin
        // default; Id clears no bit because it is checked separately after the loop.
        var mask0 = -1
        var id: String? = null
        var accountId: String? = null
        var expression: String? = null
        var label: String? = null
        var metricStat: MetricStat? = null
        var period: Int? = null
        var returnData: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for Id is skipped and leaves id null, which then fails the
                    // required check.
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        id = reader.nextString()
                    }
                }

                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        accountId = reader.nextString()
                    }
                    // The bit is cleared even when the value was null, so an explicit null reaches
                    // the constructor as null instead of the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        expression = reader.nextString()
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        label = reader.nextString()
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // How a null or malformed MetricStat is handled is left entirely to the
                    // delegate adapter.
                    metricStat = metricStatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        // nextInt makes the reader throw for a number that is not an integer
                        // within the Int range, such as 60.5.
                        period = reader.nextInt()
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        returnData = reader.nextBoolean()
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var _errorBuilder: StringBuilder? = null
        // Id is the only required property, and a missing or null Id throws JsonDataException
        // naming the field and the reader path.
        if (id == null) {
            _errorBuilder = _errorBuilder.appendNullableError("Id")
        }
        if (_errorBuilder != null) {
            _errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(_errorBuilder.toString())
        }
        // For example, if all six optional keys appear, bits 1 to 6 are cleared from -1, which
        // leaves 0xffffff81 and takes the direct call; if Label is absent, bit 3 (value 8) stays
        // set, which gives 0xffffff89 and takes the reflective path.
        val _result = if (mask0 == 0xffffff81.toInt()) {
            MetricDataQuery(
                id = id!!,
                accountId = accountId,
                expression = expression,
                label = label,
                metricStat = metricStat,
                period = period,
                returnData = returnData
            )
        } else {
            // This is the constructor Kotlin emits for default arguments: the seven properties,
            // with boxed Int and Boolean for the nullable ones, then the mask as a primitive int
            // and a DefaultConstructorMarker, which is passed as null.
            @Suppress("UNCHECKED_CAST")
            (this.defaultConstructor ?: MetricDataQuery::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, MetricStat::class.java,
                Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also {
                this.defaultConstructor = it
            }).newInstance(
                id,
                accountId,
                expression,
                label,
                metricStat,
                period,
                returnData,
                mask0,
                null
            )
        }
        return _result
    }
}
