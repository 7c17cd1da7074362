/*
 * Converts NumberAttributeConstraints to and from a JSON object with "MaxValue" and "MinValue",
 * both read as strings. fromJson tracks the keys it saw in a bit mask. It builds the value
 * directly when both keys are present, and otherwise goes through the reflected, cached synthetic
 * default-argument constructor so that missing keys take their defaults.
 */
package org.pelterex.connect.amazon.cognito.model

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token.NULL
import com.squareup.moshi.JsonWriter
import kotlin.jvm.internal.DefaultConstructorMarker
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

@InternalKotshiApi
class KotshiNumberAttributeConstraintsJsonAdapter() : NamedJsonAdapter<NumberAttributeConstraints>("KotshiJsonAdapter(NumberAttributeConstraints)") {
    private val options: JsonReader.Options = JsonReader.Options.of("MaxValue", "MinValue")

    @Volatile
    private var defaultConstructor: Constructor<NumberAttributeConstraints>? = null

    /**
     * Both keys are always written, even when the value is null. The writer's serializeNulls
     * setting decides whether such a null entry is kept.
     */
    override fun toJson(writer: JsonWriter, value: NumberAttributeConstraints?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("MaxValue")
        writer.value(value.maxValue)
        writer.name("MinValue")
        writer.value(value.minValue)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): NumberAttributeConstraints? {
        if (reader.peek() == NULL) return reader.nextNull<NumberAttributeConstraints>()
        var maxValue: String? = null
        var minValue: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // Moshi's nextString also accepts a JSON number and returns its text, so
                    // "MaxValue": 10 is read as "10". A JSON null is skipped but still clears the
                    // bit, so maxValue stays null.
                    if (reader.peek() == NULL) reader.skipValue() else maxValue = reader.nextString()
                    mask = mask and 1.inv()
                }
                1 -> {
                    if (reader.peek() == NULL) reader.skipValue() else minValue = reader.nextString()
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal to -4 only if both keys appeared. For {"MinValue":"1"} mask is -2, bit 0 stays
        // set, and maxValue takes its default.
        val localResult = if (mask == 3.inv()) NumberAttributeConstraints(maxValue = maxValue, minValue = minValue)
        else {
            // This lookup must list the constructor's parameter types in declared order, then the
            // Int mask and DefaultConstructorMarker. The result is cached after the first lookup.
            val localConstructor: Constructor<NumberAttributeConstraints> = this.defaultConstructor ?: NumberAttributeConstraints::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.defaultConstructor = it }
            localConstructor.newInstance(maxValue, minValue, mask, null)
        }
        return localResult
    }
}
