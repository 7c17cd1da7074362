/*
 * Converts AnnotationValue to and from a JSON object with the Moshi streaming API. toJson writes
 * the three properties in fixed order. fromJson reads them in any order and records in a bit mask
 * which ones were present. It then picks either the plain constructor or a defaults constructor
 * looked up by reflection, based on that mask.
 */
package org.pelterex.connect.amazon.xray.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
class KotshiAnnotationValueJsonAdapter : NamedJsonAdapter<AnnotationValue>("KotshiJsonAdapter(AnnotationValue)") {
    /**
     * selectName matches keys against this table, and the index 0, 1 or 2 decides which branch of
     * fromJson runs and which mask bit it clears.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
            "StringValue",
            "NumberValue",
            "BooleanValue"
          )

    /**
     * Filled on first use. Volatile lets other threads see the stored reference, and a racing
     * second lookup only stores an equal constructor.
     */
    @Volatile
    private var defaultConstructor: Constructor<AnnotationValue>? = null

    override fun toJson(writer: JsonWriter, value: AnnotationValue?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer
          .beginObject()
          .name("StringValue")
          .value(value.StringValue)
          .name("NumberValue")
          .value(value.NumberValue)
          .name("BooleanValue")
          .value(value.BooleanValue)
          .endObject()
    }

    override fun fromJson(reader: JsonReader): AnnotationValue? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull<AnnotationValue>()
        // All bits start set and each property seen clears its own bit, so a bit still set tells
        // the defaults constructor to use the declared default for that parameter.
        var mask: Int = -1
        var StringValue: String? = null
        var NumberValue: Double? = null
        var BooleanValue: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        StringValue = reader.nextString()
                    }
                    // An explicit JSON null still clears the bit, so null is passed as given
                    // instead of the default.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        NumberValue = reader.nextDouble()
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        BooleanValue = reader.nextBoolean()
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        // With only StringValue present the mask is 0xfffffffe, not the all-seen value, so the
        // defaults constructor runs with the NumberValue and BooleanValue bits still set.
        return if (mask == 0xfffffff8.toInt()) {
            AnnotationValue(StringValue, NumberValue, BooleanValue)
        } else {
            val localConstructor = this.defaultConstructor
                ?: AnnotationValue::class.java.getDeclaredConstructor(String::class.java, Double::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            localConstructor.newInstance(StringValue, NumberValue, BooleanValue, mask, null)
        }
    }
}
